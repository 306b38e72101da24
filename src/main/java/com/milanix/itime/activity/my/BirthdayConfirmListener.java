/*
 * Handles the confirm button of the birthday wheels. It builds a year-month-day string from three
 * wheel views and rejects dates in the future or an age under 17. When the network is up, it
 * stores the birthday and age on the activity's user profile, shows the date on the birthday row,
 * and sends it through BindOpenIdTask with type 2. The shared photoDialog is dismissed in the
 * finally block, so it closes after every early return and after a parse failure.
 */
package com.milanix.itime.activity.my;

import android.view.View;

import com.milanix.itime.R;
import com.milanix.itime.asyn.net.BindOpenIdTask;
import com.milanix.itime.view.wheelview.WheelView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class BirthdayConfirmListener implements View.OnClickListener {
    final ModifyInfoActivity activity;

    private final WheelView yearWheel;

    private final WheelView monthWheel;

    private final WheelView dayWheel;

    BirthdayConfirmListener(ModifyInfoActivity modifyInfoActivity, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        activity = modifyInfoActivity;
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
    }

    @Override
    public void onClick(View view) {
        try {
            // Wheel items are joined as year-month-day, for example "1990-6-15". This same text is
            // later stored, shown and sent.
            StringBuilder birthStringBuilder = new StringBuilder();
            birthStringBuilder.append((yearWheel.getAdapter().getItem(
                    yearWheel.getCurrentItem()))).append("-");
            birthStringBuilder
                    .append((monthWheel.getAdapter().getItem(monthWheel
                            .getCurrentItem()))).append("-");
            birthStringBuilder
                    .append((dayWheel.getAdapter().getItem(dayWheel
                            .getCurrentItem()))).append("");
            Date now = new Date();
            // A midnight time is appended before parsing with the activity's dateFormat. A parse
            // failure jumps to the catch block, so nothing is saved.
            Date selected = activity.dateFormat.parse(birthStringBuilder
                    .toString() + " 00:00:00");
            // A birth date later than the current moment is refused with a toast.
            if (now.getTime() < selected.getTime()) {
                ToastUtil.toastGolbalMsg(activity.context, "选择日期不能晚于当前时间");
                return;
            }

            // 判断如果年龄小于17不让
            int age = now.getYear() - selected.getYear();
            // The age is one less while this year's birthday (month and day) is still ahead.
            if (now.getMonth() < selected.getMonth() || (now.getMonth() == selected.getMonth()
                    && now.getDate() < selected.getDate())) {
                age = age - 1;
            }
            // Years 17 apart, with today on 10 June and the birthday on 15 June, drops the age to
            // 16, which is refused.
            if (age < 17) {
                ToastUtil.toastGolbalMsg(activity.context, "年龄未满17岁");
                return;
            }
            // Without a network, nothing is stored on the profile. The second network check below
            // runs only after the profile has been updated.
            if (!NetworkUtil2.isHasNetWork(activity)) {
                ToastUtil.toastGolbalMsg(activity,
                        activity.getResources().getString(R.string.app_nonetwork));
                return;
            } else {
                // The "MM" format yields two digits that are parsed as an int, so "06" becomes 6.
                // The stored age compares months only, so a birthday later in the current month
                // already counts, and it can be one more than the day-level age checked above.
                SimpleDateFormat sdf = new SimpleDateFormat("MM");

                String mNowMonth = sdf.format(now);
                String mSelectMonth = sdf.format(selected);
                int nowMonth = Integer.valueOf(mNowMonth);
                int selectMonth = Integer.valueOf(mSelectMonth);
                // The stored age is one less while the birth month is still ahead this year. Years
                // 20 apart, now in month 3, born in month 6, gives 19.
                int mAge = now.getYear() - selected.getYear();
                if (nowMonth < selectMonth) {
                    mAge = mAge - 1;
                }
                activity.userProfile.setBirthday(birthStringBuilder
                        .toString());
                activity.userProfile.setAge(mAge);
                if (!NetworkUtil2.isHasNetWork(activity.context)) {
                    ToastUtil.toastGolbalMsg(activity.context,
                            R.string.app_nonetwork);
                    return;
                }
                // The label is set after the network checks, so it shows the date only when it is
                // sent.
                activity.birthItem
                        .setRightTxt(new StringBuilder(birthStringBuilder)
                                .toString());
                // The task gets type 2 and the URL-encoded birthday. Digits and "-" pass through
                // URL encoding unchanged.
                BindOpenIdTask bindOpenIdTask = new BindOpenIdTask(activity, 2);
                bindOpenIdTask.execute(URLEncoder.encode(birthStringBuilder
                        .toString()));
            }
        } catch (ParseException e1) {
            // A parse failure is only logged, and the finally block still dismisses the dialog.
            e1.printStackTrace();
        } finally {
            activity.photoDialog.dismiss();
        }
    }
}
