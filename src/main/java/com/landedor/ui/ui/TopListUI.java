/*
 * Ranking header that keeps radio buttons and a MyRankViewPager in step. rankType 0 uses four
 * periods (today, yesterday, week, all) as page indexes 0 to 3; any other type hides yesterday and
 * maps today, week and all to 0 to 2. Checking a button sets currentItem and asks updateRank to
 * select the page, and a page change from the pager checks the matching button. setRankType remaps
 * currentItem when the type changes so the same period stays selected.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.landedor.ui.R;
import com.landedor.ui.view.MyRankViewPager;

/**
 * 排行榜部分视图
 */
public class TopListUI extends FrameLayout implements CompoundButton.OnCheckedChangeListener, MyRankViewPager.OnRankPageListener {

    private MyRankViewPager rankViewPager;

    private RadioButton todayButton;
    private RadioButton yesterdayButton;
    private RadioButton weekButton;
    private RadioButton allTopButton;

    private int rankType = 0;
    private int currentItem = 0;
    private Context context;

    private void init() {
        initView();
        setListeners();
        updateRank(true);
    }

    private void initView() {

        View.inflate(context, R.layout.ui_live_or_rich_top_layout, this);
        rankViewPager = (MyRankViewPager) findViewById(R.id.myRank);

        todayButton = (RadioButton) findViewById(R.id.today);
        yesterdayButton = (RadioButton) findViewById(R.id.yesterday);
        weekButton = (RadioButton) findViewById(R.id.week);
        allTopButton = (RadioButton) findViewById(R.id.alltop);
    }

    private void setListeners() {
        allTopButton.setOnCheckedChangeListener(this);
        weekButton.setOnCheckedChangeListener(this);
        todayButton.setOnCheckedChangeListener(this);
        yesterdayButton.setOnCheckedChangeListener(this);

        rankViewPager.setPageChangeListener(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecked events are ignored; only the newly checked button updates currentItem.
        if (isChecked) {

            if (rankType == 0) {

                switch (buttonView.getId()) {
                    case R.id.today:
                        currentItem = 0;
                        break;
                    case R.id.yesterday:
                        currentItem = 1;
                        break;
                    case R.id.week:
                        currentItem = 2;
                        break;
                    case R.id.alltop:
                        currentItem = 3;
                        break;
                    default:
                        break;
                }
            } else {

                switch (buttonView.getId()) {
                    case R.id.today:
                        currentItem = 0;
                        break;
                    case R.id.week:
                        currentItem = 1;
                        break;
                    case R.id.alltop:
                        currentItem = 2;
                        break;
                    default:
                        break;
                }
            }

            updateRank(false);
        }
    }

    /**
     * 根据当前状态选择更新排行榜
     */
    private void updateRank(boolean isInit) {

        // Outside init, selectPage runs only when the pager's reported type or item differs from
        // these fields; at init it always runs, starting at type 0, item 0.
        if (!isInit && rankType == rankViewPager.getRankType() && currentItem == rankViewPager.getCurrentitem()) {
        } else {
            rankViewPager.selectPage(rankType, currentItem);
        }
    }

    public TopListUI(Context context) {
        super(context);

        // Assigned before init() because initView inflates the layout with this field.
        this.context = context;
        init();
    }

    public void setRankType(int rankType) {
        if (rankType == 0) {
            yesterdayButton.setVisibility(View.VISIBLE);
        } else {
            yesterdayButton.setVisibility(View.GONE);
            // Checking today here runs onCheckedChanged while rankType still holds the old type.
            // Going from type 0 on yesterday (item 1) to type 1, today sets currentItem to 0, so
            // no shift follows, and the final updateRank selects type 1, item 0.
            if (yesterdayButton.isChecked()) {
                todayButton.setChecked(true);
            }
        }


        // Shifts the index so the same period stays selected: moving to type 0 turns week 1 into 2
        // and all 2 into 3; leaving type 0 turns week 2 into 1 and all 3 into 2.
        if (rankType != this.rankType) {
            if (rankType == 0 && currentItem > 0) {
                currentItem = currentItem + 1;
            } else {
                if (this.rankType == 0 && currentItem > 0) {
                    currentItem = currentItem - 1;
                }
            }
        }

        // Stored only after the shift, which compares against the old type.
        this.rankType = rankType;
        updateRank(false);
    }

    @Override
    public void onPageChanged(int position) {

        // Uses the same mapping as onCheckedChanged, so positions past the last tab for the
        // current type are ignored.
        if (rankType == 0) {
            switch (position) {
                case 0:
                    todayButton.setChecked(true);
                    break;
                case 1:
                    yesterdayButton.setChecked(true);
                    break;
                case 2:
                    weekButton.setChecked(true);
                    break;
                case 3:
                    allTopButton.setChecked(true);
                    break;
                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    todayButton.setChecked(true);
                    break;
                case 1:
                    weekButton.setChecked(true);
                    break;
                case 2:
                    allTopButton.setChecked(true);
                    break;
                default:
                    break;
            }
        }

    }
}
