/*
 * Checks two utility rule sets without the server. One is ToolDateTime's whole-day differences and
 * weekday names under a fixed time zone. The other is SeparateUtil's mappings between exam type
 * codes, PlanActivity's radio labels and the role levels.
 */
package com.calravex.ddmarx.util;

import static com.calravex.library.tools.ToolDateTime.dayForWeek;
import static com.calravex.library.tools.ToolDateTime.distanceTime;
import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

public class UtilRulesTest extends AppTest {

	/** ToolDateTime: distanceTime is a - b in whole days (months, leap years, a DST switch; unreadable = 0); dayForWeek. */
	@Test
	public void distanceTimeAndDayForWeek() {
		TimeZone zone = TimeZone.getDefault();
		// New York is set so the pairs around 2015-03-08 and 2015-11-01 cross a daylight-saving
		// switch, where a 23- or 25-hour day must still count as 1. The zone is restored before
		// the assertion, so a failure does not leave it changed.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		String[] pairs = { "2015-09-10", "2015-09-01", "2015-09-01", "2015-09-10", "2016-03-01", "2016-02-29", "2015-01-01",
				"2014-12-31", "2017-01-01", "2016-01-01", "2015-03-09", "2015-03-08", "2015-11-02", "2015-11-01", "", "2015-09-01" };
		String days = "";
		for (int i = 0; i < pairs.length; i += 2) {
			days += distanceTime(pairs[i], pairs[i + 1]) + " " + dayForWeek(pairs[i]) + ",";
		}
		TimeZone.setDefault(zone);
		assertEquals("9 星期四,-9 星期二,1 星期二,1 星期四,366 星期日,1 星期一,1 星期一,0 ,", days);
	}

	/** SeparateUtil: PlanActivity's seven radio labels are "01".."07" both ways; roles "02".."06" are the levels. */
	@Test
	public void examTypesAndRoles() {
		View plan = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_plan, null);
		int[] radios = { R.id.rdoBasicTest, R.id.rdoPubMed, R.id.rdoCountryTest, R.id.rdoProvincialTest, R.id.rdoBusiness,
				R.id.rdoSelf, R.id.rdoSel };
		String types = "", roles = "";
		for (int i = 0; i < radios.length; i++) {
			String label = text(plan, radios[i]);
			// Each entry joins the label, sortType2's code for it, and whether sortType maps the
			// index code back to the label; i = 0 uses "01".
			types += label + SeparateUtil.sortType2(label) + SeparateUtil.sortType("0" + (i + 1)).equals(label) + " ";
			roles += SeparateUtil.sortRole("0" + (i + 1)) + " ";
		}
		// The results for null and an unknown label are appended to the expected text, so both
		// must be empty strings for the match to hold.
		assertEquals("期末考试01true 备考研究生02true 国家公务员03true 省公务员04true 事业单位05true 自学考试06true 入党考试07true "
				+ SeparateUtil.sortType(null) + SeparateUtil.sortType2("考试"), types);
		// The leading and trailing spaces show codes "01" and "07" give empty roles.
		assertEquals(" 初学者 学徒 学士 硕士 博士  ", roles);
	}
}
