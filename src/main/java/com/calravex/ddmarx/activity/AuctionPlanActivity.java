/*
 * Lets the user choose a start date, an end date and a daily exercise amount for a study plan,
 * then submits them. When the screen opens, ratePlans loads the last plan's exercise total and
 * dates into allExercises, startTemp and endTemp. popupCalendar edits startTemp and endTemp
 * through a dialog. On confirm it moves a date before today up to today, settles an end that falls
 * before the start, and keeps both labels and the day count in step. The plan button checks that
 * both dates exist and are in order, then updatePlan sends them with the intent's type and the
 * chosen amount.
 */
package com.calravex.ddmarx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.dialog.PlanDialog;
import com.calravex.ddmarx.entity.DetailPlanEntity;
import com.calravex.ddmarx.util.ConvertUtil;
import com.calravex.ddmarx.util.SeparateUtil;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolDateTime;
import com.calravex.library.tools.ToolLog;

import java.util.Date;

@ContentView(R.layout.activity_austom_plan)
public class AuctionPlanActivity extends BaseActivity {
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.tvStartTime)
	private TextView tvStartTime;
	@ViewInject(R.id.tvEndtTime)
	private TextView tvEndTime;
	@ViewInject(R.id.tvChoice)
	private TextView tvChoice;
	@ViewInject(R.id.tvTotalDays)
	private TextView tvTotalDays;
	/**
	 * Committed plan dates as dash-separated strings; the submit check reads them and updatePlan
	 * sends them.
	 */
	private String startTemp;
	private String endTemp;
	private String type;
	/**
	 * Filled by updatePlan: tvChoice's text once sum is 1, otherwise "0".
	 */
	private String choiceSum;
	/**
	 * Set to 1 only by PlanDialog's click callback, and never cleared.
	 */
	private int sum = 0;
	/**
	 * Which side was changed in the open calendar: 0 none, 1 start, 2 end; reset to 0 at the end
	 * of each confirm.
	 */
	private int startAndEnd = 0;
	/**
	 * Set to 1 when an end day is picked in any dialog, and never cleared.
	 */
	private int clickend = 0;
	/**
	 * Set when the end row is tapped; only then is an end equal to today relabelled.
	 */
	private int clickends = 0;
	/**
	 * Total from the last plan; PlanDialog's upper bound is a tenth of it, e.g. 245 gives 24 by
	 * integer division.
	 */
	private int allExercises;
	/**
	 * Pending picks of the open dialog, copied into startTemp and endTemp on confirm.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Today, fixed once in initWidget; every before-today check compares against it.
	 */
	private String date;
	private String typesort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
			// typesort is derived only when extras exist; without them type stays null.
			typesort = SeparateUtil.sortType2(type);
		}
		initWidget();
		initDate();
	}

	private void initWidget() {
		tvCenter.setText("定制计划");
		tvStartTime.setText("请选择开始时间");
		tvEndTime.setText("请选择结束时间");
		date = ToolDateTime.gainCurrentDate("yyyy-MM-dd");
		// The reply is asynchronous: until it arrives startTemp and endTemp are null and
		// allExercises is 0.
		ratePlans();

	}

	public void initDate() {

	}

	// 获取计划
	private void ratePlans() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/plan/detailPlan");
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DetailPlanEntity response = JsonUtil.parseObject(act,
						responseInfo.result, DetailPlanEntity.class);

				// An unparsable reply leaves the fields as they were.
				if (response != null) {
					DetailPlanEntity.DataEntity data = response.getData();
					allExercises = data.getTotalExercises();
					startTemp = data.getStartDate();
					endTemp = data.getEndDate();
				}
			}
		});

	}

	/**
	 * @param num
	 *            1 弹出开始日期,num=2 弹出结束日期
	 */
	private void popupCalendar(final int num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		View aView = LayoutInflater.from(act).inflate(R.layout.dialog_calendar,
				null);
		CalendarView calendarView = (CalendarView) aView
				.findViewById(R.id.calendarView);

		Date tmpDate;
		// num 1 opens on the committed start; any other value opens on the committed end.
		if (num == 1) {
			// startTemp and endTemp hold the yyyy-MM-dd dates from ratePlans; a plan not set up yet
			// has none, and the calendar then opens on today.
			tmpDate = ToolDateTime.parseDate(startTemp, "yyyy-MM-dd");// 上一次提交的计划的开始时间
		} else {
			tmpDate = ToolDateTime.parseDate(endTemp, "yyyy-MM-dd");
		}

		if (tmpDate != null) {
			calendarView.setDate(tmpDate.getTime());
		}
		// Seeds both picks with the committed dates, so confirming without touching the calendar
		// keeps the other side unchanged; none yet (no reply, or no plan dates) seeds "".
		startDate = startTemp == null ? "" : startTemp;
		endDate = endTemp == null ? "" : endTemp;
		// Fires only when the user changes the day; CalendarView's month is zero-based, hence the
		// +1.
		calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year,
					int month, int dayOfMonth) {

				switch (num) {
				case 1:

					try {
						startAndEnd = 1;
						startDate = year + "-" + ConvertUtil.Convert(month + 1)
								+ "-" + ConvertUtil.Convert(dayOfMonth);

					} catch (Exception e) {
						e.printStackTrace();

					}
					break;
				case 2:
					try {
						startAndEnd = 2;
						endDate = year + "-" + ConvertUtil.Convert(month + 1)
								+ "-" + ConvertUtil.Convert(dayOfMonth);
						clickend = 1;
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			}
		});
		builder.setView(aView).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both picks are committed before the checks below, which may overwrite
						// them again.
						startTemp = startDate;
						endTemp = endDate;
						ToolLog.d("确定的时候startAndEnd的值是多少" + startAndEnd);
						// Index 1 and 2 of each split are month and day, used for labels shaped
						// "month月day日" plus the weekday.
						String nowtime[] = date.split("-", 3);
						String nowtimes[] = date.split("-", 3);
						String starttime[] = startDate.split("-", 3);
						String endtime[] = endDate.split("-", 3);
						String starts = date;
						String ends = date;
						// Only the side actually changed in this dialog gets its label rewritten.
						if (!tvStartTime.getText().toString()
								.equals("请选择开始日期")) {
							if (startAndEnd == 1) {

								try {
									tvStartTime.setText(starttime[1] + "月"
											+ starttime[2] + "日   "
											+ ToolDateTime.dayForWeek(startDate));
								} catch (Exception e) {
									e.printStackTrace();

								}
							}
						}
						if (!tvEndTime.getText().toString()
								.equals("请选择结束日期")) {
							if (startAndEnd == 2) {
								try {
									tvEndTime.setText(endtime[1] + "月"
											+ endtime[2] + "日   "
											+ ToolDateTime.dayForWeek(endDate));

								} catch (Exception e) {
									e.printStackTrace();

								}
							}
						}

						// starts is the committed start clamped up to today; it stays today when
						// no start is set.
						if (!TextUtils.isEmpty(startTemp)) {
							if (Integer.parseInt(ToolDateTime.distanceTime(
									startTemp, date)) == 0) {
								try {
									tvStartTime.setText(nowtime[1] + "月"
											+ nowtime[2] + "日   "
											+ ToolDateTime.dayForWeek(date));
								} catch (Exception e) {
									e.printStackTrace();

								}
							}
							if (Integer.parseInt(ToolDateTime.distanceTime(
									startTemp, date)) < 0) {
								starts = date;
							} else {
								starts = startTemp;
							}
						}
						// ends is clamped the same way as starts, from the committed end.
						if (!TextUtils.isEmpty(endTemp)) {
							if (Integer.parseInt(ToolDateTime.distanceTime(
									endTemp, date)) == 0) {
								if (clickends == 1) {
									try {
										tvEndTime.setText(nowtime[1] + "月"
												+ nowtime[2] + "日   "
												+ ToolDateTime.dayForWeek(date));
									} catch (Exception e) {
										e.printStackTrace();

									}
								}
							}
							if (Integer.parseInt(ToolDateTime.distanceTime(
									endTemp, date)) < 0) {
								ends = date;
							} else {
								ends = endTemp;
							}
						}
						// A changed start that is not after today becomes today, the warning is
						// shown and the day count is recomputed.
						if (Integer.parseInt(ToolDateTime.distanceTime(starts,
								date)) <= 0) {
							if (startAndEnd == 1) {
								startTemp = date;
								try {
									tvStartTime.setText(nowtime[1] + "月"
											+ nowtime[2] + "日   "
											+ ToolDateTime.dayForWeek(date));
								} catch (Exception e) {
									e.printStackTrace();
								}
								toolsmsg("开始日期不能小于今天~");
								tvTotalDays.setText(""
										+ (Integer.parseInt(ToolDateTime
												.distanceTime(endTemp,
														startTemp)) + 1));
							}
						}
						// A changed end that is not after today pulls both dates to today, so the
						// count becomes 0 + 1 = 1.
						if (Integer.parseInt(ToolDateTime.distanceTime(ends,
								date)) <= 0) {
							if (startAndEnd == 2) {
								endTemp = date;
								startTemp = date;
								try {
									tvEndTime.setText(nowtimes[1] + "月"
											+ nowtimes[2] + "日   "
											+ ToolDateTime.dayForWeek(date));
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									tvStartTime.setText(nowtimes[1] + "月"
											+ nowtimes[2] + "日   "
											+ ToolDateTime.dayForWeek(date));
								} catch (Exception e) {
									e.printStackTrace();
								}
								toolsmsg("结束日期不能小于今天~");
								tvTotalDays.setText(""
										+ (Integer.parseInt(ToolDateTime
												.distanceTime(endTemp,
														startTemp)) + 1));
							}
						}
						// Days count both ends: a distance of 2 between start and end shows 3.
						if (Integer.parseInt(ToolDateTime.distanceTime(endTemp,
								startTemp)) >= 0) {
							tvTotalDays
									.setText(""
											+ (Integer
													.parseInt(ToolDateTime
															.distanceTime(
																	endTemp,
																	startTemp)) + 1));
						} else {
							// End before start after a start change, or with a start already
							// shown: the end moves onto the start for a one-day plan.
							if ((startAndEnd == 1 && clickend == 1)
									|| (!tvStartTime.getText().toString()
											.equals("请选择开始时间"))) {
								endTemp = startTemp;

								try {
									// startTemp, not the pick: a start before today was moved to today.
									String[] start = startTemp.split("-", 3);
									tvEndTime.setText(start[1] + "月"
											+ start[2] + "日   "
											+ ToolDateTime.dayForWeek(startTemp));
								} catch (Exception e) {
									e.printStackTrace();
								}
								tvTotalDays.setText("1");
							}
							// End before start after an end change: the start moves onto the
							// picked end, giving one day.
							if (startAndEnd == 2) {
								startTemp = endTemp = endDate;
								try {
									tvStartTime.setText(endtime[1] + "月"
											+ endtime[2] + "日   "
											+ ToolDateTime.dayForWeek(endDate));
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									tvEndTime.setText(endtime[1] + "月"
											+ endtime[2] + "日   "
											+ ToolDateTime.dayForWeek(endDate));
								} catch (Exception e) {
									e.printStackTrace();
								}
								tvTotalDays.setText("1");
							}
						}
						// Cleared so that the next dialog relabels only what it changes.
						startAndEnd = 0;
					}
				}).show();
	}

	// 订制计划
	private void updatePlan() {

		// Without a choice from PlanDialog the amount sent is "0".
		if (sum == 1) {
			choiceSum = tvChoice.getText().toString();
		} else {
			choiceSum = "0";
		}
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("app/ddmarx/plan/updatePlan");
		httpClient.setParam("examType", type);
		httpClient.setParam("startDate", startTemp);
		httpClient.setParam("endDate", endTemp);
		httpClient.setParam("planAmount", choiceSum);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse response = JsonUtil.parseObject(act,
						responseInfo.result, BaseResponse.class);

				// Only a parsed reply shows the toast and switches to MainActivity.
				if (response != null) {
					toolsmsg("订制计划成功~");
					skipActivity(act, MainActivity.class);
				}

			}
		});

	}

	/**
	 * Shows a short toast in the centre of the screen; it returns msg unchanged, and the callers
	 * here ignore it.
	 */
	private String toolsmsg(String msg) {
		Toast toast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);// 要弹出的提示信息

		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.show();
		return msg;
	}

	@OnClick({ 2131427487, 2131427483, 2131427410, 2131427399, 2131427402,
			2131427407 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llStartTime:
			popupCalendar(1);
			break;
		case R.id.llEndTime:
			// Set before the dialog opens, so this confirm already sees it.
			clickends = 1;
			popupCalendar(2);
			break;
		case R.id.llXiti:
			PlanDialog dialog = new PlanDialog();
			dialog.show(act, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sum = 1;
				}
			}, tvChoice, 0, allExercises / 10);

			break;
		case R.id.btnPlan:
			// Both committed dates are required before anything is sent.
			if ((!TextUtils.isEmpty(startTemp) && (!TextUtils
					.isEmpty(endTemp)))) {

				// An end before the start is rejected, and break skips updatePlan.
				if (Integer.parseInt(ToolDateTime.distanceTime(endTemp,
						startTemp)) < 0) {
					toolsmsg("结束日期不能小于开始日期~");
					break;
				}
				updatePlan();
			} else {
				Toast toast = Toast.makeText(act, "请选择时间", Toast.LENGTH_SHORT);// 要弹出的提示信息

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case R.id.ivLeft:
			finish();
			break;
		default:
			break;
		}
	}

}
