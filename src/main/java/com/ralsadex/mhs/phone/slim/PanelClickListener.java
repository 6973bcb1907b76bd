/*
 * Handles every click on the slim settings panel. Tapping the weight, birthday or height text
 * opens that picker at the stored value, and ok commits whichever picker was opened. Cancel, or a
 * tap on the gap, hides all the pickers. The calculate button derives a target weight and saves
 * it. weightIndexHold records which picker is open (1 weight, 2 birthday, 3 height) and carries
 * that from the opening click to the ok click, so an ok with no matching value only hides the
 * panels. All this state lives in SetSlimFragment's fields.
 */
package com.ralsadex.mhs.phone.slim;

import android.view.View;

import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.modules.R;

import java.util.Calendar;
import java.util.Date;

class PanelClickListener implements View.OnClickListener {
    final SetSlimFragment panel;

    PanelClickListener(SetSlimFragment panel) {
        this.panel = panel;
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nowWtxt) {// 当前体重值点击
            // Each opening branch shows birthYearLayout along with its own panel. It builds the
            // wheels first and then positions them from the stored user value.
            panel.weightIndexHold = 1;
            panel.weightPanel.setVisibility(View.VISIBLE);
            panel.birthYearLayout.setVisibility(View.VISIBLE);
            panel.initWeightWheels(panel.weightIntLayout, panel.weightDecimalLayout);
            panel.targetWeight = panel.currentUser.weight;
            panel.setWeight(panel.targetWeight);
        }
        else if (id == R.id.birthTxt) {// 生日点击
            panel.weightIndexHold = 2;
            panel.initBirthWheels();
            panel.birthLayout.setVisibility(View.VISIBLE);
            panel.birthYearLayout.setVisibility(View.VISIBLE);
            panel.birthDateStr = panel.currentUser.birthday;
            panel.setBirthDate(panel.birthDateStr);
        }
        else if (id == R.id.heighttxt) {// 身高
            panel.weightIndexHold = 3;// 用于在是否确认了文本
            panel.heightLayout.setVisibility(View.VISIBLE);
            panel.birthYearLayout.setVisibility(View.VISIBLE);
            panel.initHeightWheels(panel.heightLayout);
            panel.selectedHeight = panel.currentUser.height;// 获得用户保存的数据
            panel.setHeight(panel.selectedHeight);// 显示到滚轮上
        }
        else if (id == R.id.ok) {
            // All four panels are hidden first, whichever picker was open, so ok always closes the
            // pickers even when nothing is stored.
            panel.birthYearLayout.setVisibility(View.GONE);
            panel.birthLayout.setVisibility(View.GONE);
            panel.weightPanel.setVisibility(View.GONE);
            panel.heightLayout.setVisibility(View.GONE);

            if (panel.weightIndexHold == 2) {
                Calendar calendar = Calendar.getInstance();
                // Calendar months are zero-based, so selectedMonth 3 becomes index 2; the time of
                // day stays that of the current moment.
                calendar.set(panel.selectedYear, panel.selectedMonth - 1, panel.selectedDay);// month
                // 减；
                int judge = TimeUtils.compareDate(calendar.getTime(), new Date());
                boolean nowdate = judge == 1;
                // When compareDate returns 0, a toast is shown and the stored birthday is left
                // unchanged; any other result stores the picked date.
                if (!nowdate && judge == 0) {// 检测出生日期是否合法
                    ToastUtils.show(panel.getActivity(), "无效生日"); // 日期无效
                }
                else {
                    // Pads month and day below 10 with a zero. For year Y, month 3 and day 7 the
                    // text is Y-03-07, and month 11 with day 5 gives Y-11-05. When both are 10 or
                    // more, this first unpadded string is kept.
                    panel.currentUser.birthday = panel.selectedYear + "-" + panel.selectedMonth
                            + "-" + panel.selectedDay;
                    if (panel.selectedMonth < 10 && panel.selectedDay < 10) {
                        panel.currentUser.birthday = panel.selectedYear + "-0" + panel.selectedMonth
                                + "-0" + panel.selectedDay;
                    }
                    else if (panel.selectedMonth < 10) {
                        panel.currentUser.birthday = panel.selectedYear + "-0" + panel.selectedMonth
                                + "-" + panel.selectedDay;
                    }
                    else if (panel.selectedDay < 10) {
                        panel.currentUser.birthday = panel.selectedYear + "-" + panel.selectedMonth
                                + "-0" + panel.selectedDay;
                    }
                    panel.birthText.setText(panel.currentUser.birthday); // 设置生日
                }
            }
            else if (panel.weightIndexHold == 1) {
                // Weight is kept as tenths in a long: integer part 65 and decimal 3 display as
                // "65.3" and are stored as 653.
                panel.currentWeightText.setText(panel.selectedWeightInt + "."
                        + panel.selectedWeightDecimal);
                panel.currentUser.weight = panel.selectedWeightInt * 10L + panel.selectedWeightDecimal;

                // The user configuration is persisted after weight and height commits.
                UserMgr.saveConfigure(panel.context);
            }
            else if (panel.weightIndexHold == 3) {
                panel.heightText.setText("" + panel.selectedHeight);
                panel.currentUser.height = panel.selectedHeight;
                
                UserMgr.saveConfigure(panel.context);
            }

        }
        else if (id == R.id.cancel || id == R.id.vWeightPanelGap) {// 取消
            panel.birthYearLayout.setVisibility(View.GONE);
            panel.birthLayout.setVisibility(View.GONE);
            panel.weightPanel.setVisibility(View.GONE);
            panel.heightLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.getsBtn) { // 计算瘦身目标
            // The target is height squared times 0.00001 times 22 times 10, stored as the double's
            // string form. For example, a height of 170 gives 28900 × 0.00001 × 22 × 10, about
            // 63.58.
            panel.currentUser.targetWeight = (panel.currentUser.height * panel.currentUser.height * 0.00001 * 22.000 * 10)
                    + "";
            
            WeightDao weightDao = WeightDao.getInstance(panel.getActivity());// 获取到一个数据库的句柄
            // The stored weight is in tenths, so 653 is saved as 65.3.
            weightDao.saveWeight(panel.currentUser.weight / 10f);
            // equals throws if the user's name is null. A named user sends the computed target
            // through submitTargetWeight. The anonymous user instead goes to the record-weight
            // screen, this screen finishes, and the configuration, which already holds the new
            // target, is saved locally.
            if (!panel.currentUser.name.equals("anonymous")) {
                panel.submitTargetWeight(
                        panel.currentUser.height * panel.currentUser.height * 0.00001 * 22.000 * 10 + "");

            }
            else {
                ActivityLauncher.startRecordWeight(panel.context);
                panel.getActivity().finish();
                UserMgr.saveConfigure(panel.context);
            }
        }
    }
}
