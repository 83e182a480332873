/*
 * Shows two ReservationFragment pages in a ViewPager and keeps them in step with a two-button
 * radio group. createView finds the views and calls loadData, which builds both fragments with a
 * "key" argument and then wires the pager through loadpager. Page and radio button are linked by
 * index in rbs and list: swiping to a page checks the matching button, and checking a button moves
 * the pager to the matching page.
 */
package com.zalveno.sdfy.reservation.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.register.model.Hospital;
import com.zalveno.sdfy.reservation.fragment.ReservationFragment;

import java.util.ArrayList;

public class ReservationActivity extends SuperActionBarActivity {
    private RadioGroup group;
    ViewPager viewPager;
    private Hospital hospital = new Hospital();
    ArrayList<ReservationFragment> list = new ArrayList<ReservationFragment>();
    /**
     * Index i here pairs with page i in list; onPageSelected indexes this array by page, so a
     * third page without a third id would run past its end.
     */
    private int rbs[] = {R.id.rechooseleft, R.id.rechooseright};

    @Override
    public int getLayoutId() {
        return R.layout.reservationchoose;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        group = (RadioGroup) findViewById(R.id.rechoosegroup);
        pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
        title.setText(R.string.myreservation);
        viewPager = (ViewPager) findViewById(R.id.reviewpager);
        loadData();
    }

    private void loadpager() {
        // The adapter hands out the fragments already stored in list rather than creating new ones
        // for each position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                RadioButton rb = (RadioButton) group.findViewById(rbs[position]);
                rb.setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                // Only the button whose id matches moves the pager; an id not found in rbs leaves
                // the page unchanged.
                for (int i = 0; i < rbs.length; i++) {
                    if (rbs[i] == checkedId) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });
    }

    private void loadData() {
        ReservationFragment leftall = new ReservationFragment();
        // The left page is given key "2" and the right page key "1", matching the order in which
        // they are added to list below.
        leftall.setArguments(getByBundle("2"));
        ReservationFragment right = new ReservationFragment();
        right.setArguments(getByBundle("1"));
        list.add(leftall);
        list.add(right);
        loadpager();
    }

    public Bundle getByBundle(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rightpress:

                break;

            default:
                break;
        }
    }

}
