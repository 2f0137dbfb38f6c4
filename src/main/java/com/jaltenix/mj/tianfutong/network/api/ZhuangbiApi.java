/*
 * Declares no endpoints, since the interface is empty.
 */
package com.jaltenix.mj.tianfutong.network.api;

public interface ZhuangbiApi {
}
