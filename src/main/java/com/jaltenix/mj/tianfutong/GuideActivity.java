/*
 * Shows a swipeable first-run guide. Each image resource in mGuidePage becomes a full-screen
 * ImageView in mViewList, and MyPagerAdapter gives the ViewPager one page per entry. A row of
 * small round buttons, one per page, follows the pager through the page-change listener. That
 * listener turns the new page's dot red and the previous dot gray, and shows the start button only
 * on the last page. Pressing that button saves a preference flag, opens MainActivity and finishes
 * this activity. mViewList and the dot row must stay the same length, because page positions are
 * used directly as dot indexes.
 */
package com.jaltenix.mj.tianfutong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 引导页
 * 最后一页是splash那张图
 */
public class GuideActivity extends BaseActivity {

    // 加载ViewPager使用的View适配器
    MyPagerAdapter mPagerAdapter;
    LayoutInflater mLayoutInflater;
    // 引导页数组
    private int[] mGuidePage = new int[]{
            R.mipmap.guide_1,
            R.mipmap.guide_2,
            R.mipmap.splash
    };
    // 显示当前在第几页的layout
    LinearLayout mNumLayout;
    /**
     * Page views in mGuidePage order; the size of this list sets both the adapter's page count and
     * the number of indicator dots.
     */
    ArrayList mViewList = new ArrayList();
    // 开始使用的按钮
    Button mStartButton;
    /**
     * The dot that is currently red; the page listener grays it before highlighting the next one,
     * so only one dot is red at a time.
     */
    Button mPreSelectedBt;

    SharedPreferences sp;
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mLayoutInflater = getLayoutInflater();
        // 给ViewPager加入要显示的View

        for(int i =0;i<mGuidePage.length;i++){
            ImageView iv = buildImageView(mGuidePage[i]);
            mViewList.add(iv);
        }
        // Private preference file; the start button writes KEY_GUIDE_ACTIVITY into it.
        sp = this.getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        mStartButton = (Button)findViewById(R.id.start_btn);
        mStartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 把Key值改变，表示以前不是第一次启动了
                SharedPreferences.Editor editor = sp.edit();
                // The flag is stored as the string "false", not as a boolean, so any reader must
                // use getString with this same key.
                editor.putString(KEY_GUIDE_ACTIVITY, "false");
                // commit writes synchronously, so the flag is saved before MainActivity is
                // started.
                editor.commit();

                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                // 这是GuideActivity就结束了
                GuideActivity.this.finish();
            }
        });
        ViewPager viewPager = (ViewPager)findViewById(R.id.guid_view);
        // 加载MyPagerAdapter适配器
        mPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);

        // 生成引导页的页面指示图标
        mNumLayout = (LinearLayout)findViewById(R.id.num_layout);
        BitmapFactory.decodeResource(getResources(), R.drawable.circle_gray);
        for (int i = 0;i<mViewList.size();i++) {
            final Button bt = new Button(this);
            // 设置图标的大小和左右间边距
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(40, 40);
            // Each dot is a 40x40 button with a 10 left margin and a 20 right margin; LayoutParams
            // take raw pixels, not dp.
            lp.setMargins(10, 10, 20, 10);
            bt.setLayoutParams(lp);
            // 第一页选中的时候背景图是红色的
            if(i == 0){
                // The first page is shown at start, so its dot begins red and is remembered as the
                // selected one.
                mPreSelectedBt = bt;
                bt.setBackgroundResource(R.drawable.circle_red);

            }else{  // 其它的页面背景图都是灰色的
                bt.setBackgroundResource(R.drawable.circle_gray);

            }
            mNumLayout.addView(bt);
        }
        //使小点能够跟引导页同时进行变化
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 根据引导页的位置把对应的小点背景换成红色，其它的换成灰色。
                Button currentBt = (Button) mNumLayout.getChildAt(position);
                if (mPreSelectedBt != null) {
                    mPreSelectedBt.setBackgroundResource(R.drawable.circle_gray);
                }
                // 只有在最后一页显示开始使用的按钮，其它页面是不显示的
                if(position ==mViewList.size()-1) {
                    // With the three pages here, only position 2 shows the button; swiping back to
                    // 0 or 1 hides it again.
                    mStartButton.setVisibility(View.VISIBLE);
                }else{
                    mStartButton.setVisibility(View.INVISIBLE);
                }
                // getChildAt(position) relies on dot i being the i-th child added in onCreate.
                currentBt.setBackgroundResource(R.drawable.circle_red);
                mPreSelectedBt = currentBt;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }
    /**
     * 创建引导动画的View， 主要是为了统一图片大小，不用每张图片在布局中都要写一遍
     * @param resid  ---- 图片资源id
     * @return
     */
    private ImageView buildImageView(int resid) {
        ImageView iv = new ImageView(this);
        iv.setImageResource(resid);
        ViewGroup.LayoutParams params= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(params);
        // FIT_XY stretches each image to fill the pager whatever its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    /**
     * Adapter over the prebuilt views: it adds the view at a position when the pager asks for that
     * page and removes the same view when the pager drops it, so views are reused rather than
     * rebuilt.
     */
    class MyPagerAdapter extends PagerAdapter {

        // 获得当前要显示的是哪个View,position是位置
        @Override
        public Object instantiateItem(View container, int position) {
            Log.i("INFO", "instantiate item:" + position);

            ((ViewPager) container).addView((View) mViewList.get(position));
            return mViewList.get(position);
        }

        // 销毁哪个View
        @Override
        public void destroyItem(View container, int position, Object object) {
            Log.i("INFO", "destroy item:" + position);

            ((ViewPager) container).removeView((View) mViewList.get(position));
        }

        // 获得viewpager中有多少个view
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

    }

}
