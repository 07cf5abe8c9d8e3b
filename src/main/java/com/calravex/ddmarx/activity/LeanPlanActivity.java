/*
 * Shows and edits the user's study plan: exam type, start and end dates, target amount and
 * progress. detailPlan fetches the plan, and checkPlan fills the day counter, progress bar, amount
 * text and date labels while caching dates and amounts in fields. The calendar dialog, the amount
 * dialog and the exam-type screen change those fields. updatePlan posts them, and a successful
 * reply reloads the plan so the views follow the server. The cached dates, sum and type come from
 * checkPlan, so the dialogs and updatePlan depend on a load having finished first.
 */
package com.calravex.ddmarx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ProgressBar;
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

import java.util.Date;

@ContentView(R.layout.activity_learn_plan)
@SuppressLint("SimpleDateFormat")
public class LeanPlanActivity extends BaseActivity{

    @ViewInject(R.id.tvCenter)
    private TextView tvCenter;
    @ViewInject(R.id.pbarL)
    private ProgressBar pbarL;
    @ViewInject(R.id.tvDay)
    private TextView tvDay;
    @ViewInject(R.id.tvChoiceSum)
    private TextView tvChoiceSum;
    @ViewInject(R.id.tvComplete)
    private TextView tvComplete;
    @ViewInject(R.id.tvStartTime)
    private TextView tvStartTime;
    @ViewInject(R.id.tvEndtTime)
    private TextView tvEndTime;
    @ViewInject(R.id.tvExam)
    private TextView tvExam;
    @ViewInject(R.id.tvChoice)
    private TextView tvChoice;

    private String type;
    private String passDay;
    /**
     * gainStart and gainEnd keep the dates as last loaded, so a rejected calendar choice can roll
     * back to them.
     */
    private String gainStart;
    private String gainEnd;
    /**
     * Today as yyyy-MM-dd, set in checkPlan and compared against in the calendar check.
     */
    private String date;
    /**
     * startDate and endDate are the calendar's working choice; startTemp and endTemp are the dates
     * that updatePlan actually sends.
     */
    private String startDate;
    private String endDate;
    private String startTemp;
    private String endTemp;

    private int allExercises;
    private int finishPlan;

    private String sum;
    private String choiceSum;
    /**
     * Set to 1 by each calendar-driven update and counted down in updatePlan, where it decides
     * whether sum or the text of tvChoiceSum is sent as the amount.
     */
    private int judge=0;
    /**
     * Which date the calendar last changed: 1 for start, 2 for end; it is not reset between
     * dialogs.
     */
    private int startAndEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initWidget();
        initDate();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so a first start sends two load requests:
        // one from initWidget and one from here.
        detailPlan();
    }

    private void initWidget() {
        tvCenter.setText("改计划");
        detailPlan();
    }
    public void initDate() {
        // Placeholders that checkPlan overwrites once a plan with dates arrives.
        tvStartTime.setText("请选择开始时间");
        tvEndTime.setText("请选择结束时间");

    }

    /**
     * 计划详情
     */
    private void detailPlan() {
        xHttpClient httpClient =new xHttpClient(act, false, xHttpClient.TYPE_READ);
        httpClient.url.append("app/ddmarx/plan/detailPlan");
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                DetailPlanEntity response = JsonUtil.parseObject(act,responseInfo.result, DetailPlanEntity.class);
                if (response != null) {
                    checkPlan(response.getData());
                }
            }
        });

    }
    /**
     * 显示学习计划详情
     */
    private void checkPlan(DetailPlanEntity.DataEntity data) {
        date = ToolDateTime.gainCurrentDate("yyyy-MM-dd");
        // The span counts both ends: if distanceTime gives end minus start in days, a plan running
        // from day 1 to day 10 gives 9 + 1 = 10.
        String day = (Integer.parseInt(ToolDateTime.distanceTime(data.getEndDate(),data.getStartDate()))+1)+"";
        gainStart = data.getStartDate();
        startDate = data.getStartDate();
        gainEnd = data.getEndDate();
        endDate = data.getEndDate();

        // Before the start date the difference is negative, so passDay is held at 0.
        if (Integer.parseInt(ToolDateTime.distanceTime(date,data.getStartDate()))>=0){
            passDay = (ToolDateTime.distanceTime(date,data.getStartDate()));
        } else {
            passDay = ("0");
        }

        if (!TextUtils.isEmpty(day)){
            tvDay.setText("已过" + passDay + "天/共" + day + "天");
        }
        int all = data.getPlanAmount();
        int now = data.getAllAmount();
        // Casting to double avoids integer division: 15 of 40 gives 0.375 and a bar at 37. With a
        // planned amount of 0 the ratio is infinite or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        double doneRatio = (double)now/all;
        pbarL.setProgress((int)(doneRatio*100));
        tvComplete.setText("已完成"+data.getAllAmount()+"/"+data.getPlanAmount());
        // type is replaced only when the plan carries an exam type; otherwise it keeps its earlier
        // value, which updatePlan falls back to "02" when empty.
        if (!TextUtils.isEmpty(data.getExamType())){
            tvExam.setText(SeparateUtil.sortType(data.getExamType()));
            if (TextUtils.isEmpty(data.getExamType())) {
                type = "02";
            } else {
                type = data.getExamType();
            }
        }

        if (!TextUtils.isEmpty(data.getStartDate())){
            startTemp = data.getStartDate();
            // Limit 3 splits yyyy-MM-dd into year, month and day, so the label reads month 月 day 日
            // followed by the weekday.
            String[] mytime = startTemp.split("-",3);
            // A date without two dashes throws an index exception here; it is caught and the label
            // keeps its old text.
            try {
                tvStartTime.setText(mytime[1]+"月"+mytime[2]+"日"+"  "+ToolDateTime.dayForWeek(startTemp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(data.getEndDate())){
            endTemp = data.getEndDate();
            String[] mytime = endTemp.split("-",3);
            try {
                tvEndTime.setText(mytime[1]+"月"+mytime[2]+"日"+"  "+ToolDateTime.dayForWeek(endTemp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sum =data.getPlanAmount()+"";
        allExercises =data.getTotalExercises();
        finishPlan =data.getAllAmount();
        // Once the done count reaches the planned amount, sum is raised by 10, so the next
        // calendar-driven update sends a higher target: 40 of 40 done sends 50.
        if (finishPlan>=Integer.parseInt(sum)){
            sum =(data.getPlanAmount()+10)+"";
        }
        tvChoiceSum.setText("已完成"+data.getAllAmount()+"/"+"共"+data.getPlanAmount());

    }

    /**
     * popupCalendar:(弹窗). <br/>
     *
     */
    private void popupCalendar(final int num){
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        View aView = LayoutInflater.from(act).inflate(R.layout.dialog_calendar, null);
        CalendarView calendarView =(CalendarView)aView.findViewById(R.id.calendarView);
        Date tmpDate = null;
        // num 1 presets the calendar from the start date; any other value uses the end date.
        if (num==1) {
            tmpDate = ToolDateTime.parseDate(startTemp, "yyyy-MM-dd");
        } else {
            tmpDate = ToolDateTime.parseDate(endTemp, "yyyy-MM-dd");
        }
        // A plan not set up yet has no dates; the calendar then opens on today.
        if (tmpDate != null) {
            calendarView.setDate(tmpDate.getTime());
        }
        // The working copies start from the current dates, so confirming without touching the
        // calendar resends the dates unchanged.
        startDate = startTemp;
        endDate = endTemp;
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                switch (num) {
                    case 1:
                        // CalendarView months are 0-based, hence month+1 before the value is built
                        // into yyyy-MM-dd.
                        startDate = (year+"-"+ConvertUtil.Convert(month+1)+"-"+ConvertUtil.Convert(dayOfMonth));
                        startAndEnd =1;
                        break;
                    case 2:
                        endDate = (year+"-"+ConvertUtil.Convert(month+1)+"-"+ConvertUtil.Convert(dayOfMonth));
                        startAndEnd =2;
                        break;
                }
            }
        });

        builder.setView(aView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startTemp = startDate;
                endTemp = endDate;
                // First case: both dates are today or later. If start ends up on or after end, the
                // date changed last wins and the other is pulled to it; moving the start to the
                // 15th while the end is the 10th sets the end to the 15th.
                if (Integer.parseInt(ToolDateTime.distanceTime(startTemp,date))>=0
                        && Integer.parseInt(ToolDateTime.distanceTime(endTemp,date))>=0) {

                    if(Integer.parseInt(ToolDateTime.distanceTime(startTemp,endTemp))>=0 && startAndEnd==1){
                        endTemp = startTemp;
                        judge=1;
                        updatePlan();
                    } else if(Integer.parseInt(ToolDateTime.distanceTime(startTemp,endTemp))>=0 && startAndEnd==2){
                        startTemp = endTemp;
                        judge=1;
                        updatePlan();
                    } else{
                        judge=1;
                        updatePlan();
                    }

                } else if (Integer.parseInt(ToolDateTime.distanceTime(startTemp,gainStart))>=0 &&Integer.parseInt(ToolDateTime.distanceTime(endTemp,startTemp))>=0){
                    judge=1;
                    updatePlan();
                } else {
                    // Otherwise nothing is sent and both dates roll back to the loaded ones.
                    showMsg("选择日期不能小于今天~");
                    startTemp=gainStart;
                    endTemp=gainEnd;
                }


            }
        }).show();
    }
    /**
     * updatePlan 计划设置
     */
    private void updatePlan() {

        // Calendar paths set judge to 1, so it falls to 0 and sum is sent. The amount dialog calls
        // here without setting it, so judge drops below 0 and the text of tvChoiceSum, the view
        // handed to that dialog, is sent instead.
        judge=judge-1;
        if (judge>=0) {
            choiceSum = sum;
        } else{
            choiceSum = tvChoiceSum.getText().toString();
        }

        if (TextUtils.isEmpty(type)) {
            type = "02";
        }

        if (TextUtils.isEmpty(choiceSum)) {
            choiceSum = "1";
        }

        xHttpClient httpClient =new xHttpClient(act, xHttpClient.TYPE_WRITE);
        httpClient.url.append("app/ddmarx/plan/updatePlan");
        httpClient.setParam("examType", type);
        httpClient.setParam("startDate", startTemp);
        httpClient.setParam("endDate", endTemp);
        httpClient.setParam("planAmount", choiceSum);
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                BaseResponse response = JsonUtil.parseObject(act,responseInfo.result, BaseResponse.class);
                if (response != null) {
                    // The plan is reloaded only after the reply parses, and checkPlan then redraws
                    // every label from the server's state.
                    detailPlan();

                }
            }
        });
    }

    private void showMsg(String msg) {
        Toast toast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 carries the type chosen on the plan screen; it is only stored here and
        // goes out with the next update.
        if (resultCode == 1){
            type = data.getStringExtra("type");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @OnClick({R.id.ivLeft,R.id.llStartTime,R.id.llEndTime,R.id.llExam,R.id.llXiti})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.llStartTime:
                popupCalendar(1);
                break;
            case R.id.llEndTime:
                popupCalendar(2);
                break;
            case R.id.llXiti:
                // The amount dialog gets the view to write into, plus done and total exercises
                // divided by 10 (45 done and 300 total give 4 and 30); its confirm runs
                // updatePlan.
                new PlanDialog().show(act, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatePlan();
                    }
                }, tvChoiceSum,(finishPlan/10),(allExercises/10));
                break;
            case R.id.llExam:
                Bundle usermap = new Bundle();
                // Passes change=1 and the current type, and expects the answer under request code
                // 1 in onActivityResult.
                usermap.putInt("change", 1);
                usermap.putString("exam", type);
                Intent intent = new Intent(act, PlanActivity.class);
                intent.putExtras(usermap);
                startActivityForResult(intent, 1);
                break;
        }
    }
}
