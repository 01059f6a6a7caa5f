package com.jalterel.live.stub.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * asset资源的获取
 */
public class AssetsUtil {

	/**
	 * 获取asset上资源的string
	 * 
	 * @param context
	 * @param assetPath
	 * @return
	 */
	public static String getString(Context context, String assetPath) {
		// Returns null when the asset cannot be opened or read.
		String result = null;
		InputStream is = getInputStream(context,assetPath);
		if (is != null) {
			result = is2String(is);
			Utils.closeIO(is);
		}
		return result;

	}

	/**
	 * 获取输入流
	 * 
	 * @param context
	 * @param assetPath
	 * @return
	 */
	public static InputStream getInputStream(Context context, String assetPath) {
		// Open failures are printed and give null.
		InputStream is = null;
		try {
			is = context.getApplicationContext().getResources().getAssets()
					.open(assetPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	private static String is2String(InputStream is) {
		String result = null;
		if (is != null) {
			try {
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				int len;
				while ((len = is.read(buffer, 0, buffer.length))!=-1) {
					bytes.write(buffer, 0, len);
				}
				// The whole asset is decoded at once with the platform default charset.
				result = bytes.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return result;
	}

}
