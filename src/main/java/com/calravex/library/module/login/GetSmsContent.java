/*
 * Fills a verification-code field from SMS when the observed content changes. Each onChange reads
 * only the body of the newest inbox row, ordered by date descending, and writes the first run of
 * four or more digits into the field, with the caret at its end. A refused query, a null cursor,
 * an empty inbox, a null body or a body with no such digits all leave the field unchanged.
 */
package com.calravex.library.module.login;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信变化时读收件箱里最新的一条，把其中的验证码（第一串 4 位以上的数字）填进输入框
 */
public class GetSmsContent extends ContentObserver {

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/**
	 * Greedy, so "code 123456, valid 5 min" yields "123456", while "5" is too short to match.
	 */
	private static final Pattern CODE = Pattern.compile("\\d{4,}");

	private Activity activity;
	private EditText verifyText;

	public GetSmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor;
		try {
			cursor = activity.getContentResolver().query(SMS_INBOX, new String[] { "body" }, null, null,
					"date desc");
		} catch (SecurityException e) {
			// 没有读短信权限时由用户自己输入
			return;
		}
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				if (body != null) {
					Matcher m = CODE.matcher(body);
					if (m.find()) {
						verifyText.setText(m.group());
						verifyText.setSelection(verifyText.getText().length());
					}
				}
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading the row throws.
			cursor.close();
		}
	}
}
