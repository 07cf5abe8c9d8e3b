// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: RequestParams.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 请求参数：文本参数按表单编码发送，有文件时改为 multipart/form-data */
public class RequestParams {

	/**
	 * Only body parameters are kept here. xUtils also keeps headers and query-string parameters.
	 */
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/** 文本参数，每项 {名, 值} */
	public List<String[]> getBodyParams() {
		return bodyParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
