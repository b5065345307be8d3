/*
 * Callback that receives a decoded result on success, or a delay and a message on failure.
 */
package com.google.zxing.decoding;

import com.google.zxing.Result;

public interface DecodeImageCallback {
	/**
	 * 解码成功
	 * 
	 * @param result
	 *            解码结果
	 */
	public void decodeSucceed(Result result);
	/**
	 * 解码失败
	 */
	public void decodeFail(int delay,String msg);
}
