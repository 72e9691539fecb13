/*
 * Asks the MdidSdkHelper SDK for device identifiers and hands one of them to an OaidCallback.
 * requestOaid starts the SDK with this object as listener and then only logs the returned status
 * code. The identifiers arrive later in OnSupport, which passes on the OAID, else the AAID, else
 * an empty string.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class OaidFetcher implements IIdentifierListener {

	private OaidCallback callback;

	public OaidFetcher(OaidCallback callback) {
		this.callback = callback;
	}

	// 初始化sdk
	private int initSdk(Context context) {
		// 第一个参数是APP的Context，第二个参数指定是否需要异步回调，true为需要,
		// 第三个参数是实现了IIdentifierListener接口的类对象
		int errCode = MdidSdkHelper.InitSdk(context, true, this);

		return errCode;
	}

	// 获取oaid等信息的回调
	@Override
	public void OnSupport(boolean support, IdSupplier idSupplier) {
		// Without a supplier the method returns before reaching the callback, so the caller gets
		// no result at all for this request.
		if (idSupplier == null) {
			return;
		}

		String oaid = idSupplier.getOAID();
		String vaid = idSupplier.getVAID();
		String aaid = idSupplier.getAAID();
		String udid = idSupplier.getUDID();

		StringBuilder builder = new StringBuilder();
		builder.append("support: ").append(support ? "true" : "false")
				.append("\n");
		builder.append("UDID: ").append(udid).append("\n");
		builder.append("OAID: ").append(oaid).append("\n");
		builder.append("VAID: ").append(vaid).append("\n");
		builder.append("AAID: ").append(aaid).append("\n");
		String idResult = builder.toString();

		// The supplier is shut down only after all four identifiers have been read from it.
		idSupplier.shutDown();

		if (callback != null) {
			if (!TextUtils.isEmpty(oaid)) {
				callback.onOaidResult(oaid);
			} else if (!TextUtils.isEmpty(aaid)) {
				callback.onOaidResult(aaid);
			} else {
				callback.onOaidResult("");
			}
		}
	}

	public void requestOaid(Context context) {
		long start = System.currentTimeMillis();
		int statusCode = initSdk(context);
		long time = System.currentTimeMillis() - start;
		System.out.println(statusCode);
		// Only these five codes print a message; any other code is just logged below.
		if (statusCode == 1008612) {
			System.out.println("不支持的设备");
		} else if (statusCode == 1008613) {
			System.out.println("加载配置文件出错");
		} else if (statusCode == 1008611) {
			System.out.println("不支持的设备厂商");
		} else if (statusCode == 1008614) {
			System.out.println("获取接口是异步的");
		} else if (statusCode == 1008615) {
			System.out.println("反射调用出错");
		}
		Log.d(OaidFetcher.class.getSimpleName(),"return value: " + String.valueOf(statusCode));
	}

	public interface OaidCallback {
		void onOaidResult(String oaid);
	}
}
