/*
 * Shows eight notification switches and reports each user change as an updated flag array.
 * setSubscribeInfo checks the switches from an array of eight flags and then keeps that array.
 * After that, every check change writes 1 or 0 into its slot and pushes the same array through the
 * subject that onChange returns. Until setSubscribeInfo has run, toggles change only the switches
 * and emit nothing. The title's back button finishes the hosting activity.
 */
package com.obdevex.kids.ui.subscribe;

import android.view.View;
import android.widget.CompoundButton;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.view.Title;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EBean
public class PipiNoticeSubscribeViewDelegateImp extends SimpleViewDelegate implements PipiNoticeSubscribeViewDelegate {

    @RootContext
    BaseActivity context;

    @ViewById(R.id.title)
    Title title;

    @ViewById(R.id.pipi_notice_switch_1)
    CompoundButton pipi_notice_switch_1;

    @ViewById(R.id.pipi_notice_switch_2)
    CompoundButton pipi_notice_switch_2;

    @ViewById(R.id.pipi_notice_switch_3)
    CompoundButton pipi_notice_switch_3;

    @ViewById(R.id.pipi_notice_switch_4)
    CompoundButton pipi_notice_switch_4;

    @ViewById(R.id.pipi_notice_switch_5)
    CompoundButton pipi_notice_switch_5;

    @ViewById(R.id.pipi_notice_switch_6)
    CompoundButton pipi_notice_switch_6;

    @ViewById(R.id.pipi_notice_switch_7)
    CompoundButton pipi_notice_switch_7;

    @ViewById(R.id.pipi_notice_switch_8)
    CompoundButton pipi_notice_switch_8;

    /**
     * A PublishSubject does not replay, so only observers subscribed to onChange at the time of a
     * toggle receive that array.
     */
    PublishSubject<int[]> subject = PublishSubject.create();
    /**
     * Stays null until setSubscribeInfo runs. After that it is the caller's own array, which is
     * edited in place.
     */
    int[] subscribeInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pipi_notice_subscribe;
    }

    @AfterViews
    void afterViews() {
        title.setTitle("订阅");
        title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
    }

    @Override
    public void setSubscribeInfo(int[] input) {
        pipi_notice_switch_1.setChecked(input[0] == 1);
        pipi_notice_switch_2.setChecked(input[1] == 1);
        pipi_notice_switch_3.setChecked(input[2] == 1);
        pipi_notice_switch_4.setChecked(input[3] == 1);
        pipi_notice_switch_5.setChecked(input[4] == 1);
        pipi_notice_switch_6.setChecked(input[5] == 1);
        pipi_notice_switch_7.setChecked(input[6] == 1);
        pipi_notice_switch_8.setChecked(input[7] == 1);

        // Assigned only after the switches are set. setChecked fires the check-change callback
        // when a state changes, and on the first population those callbacks find null and emit
        // nothing.
        subscribeInfo = input;
    }

    @CheckedChange({R.id.pipi_notice_switch_1, R.id.pipi_notice_switch_2, R.id.pipi_notice_switch_3, R.id.pipi_notice_switch_4,
            R.id.pipi_notice_switch_5, R.id.pipi_notice_switch_6, R.id.pipi_notice_switch_7, R.id.pipi_notice_switch_8})
    void clickButtons(CompoundButton btn, boolean isCheck) {

        if (subscribeInfo != null) {
            // switch_n maps to index n-1, the same layout the model reads and writes.
            switch (btn.getId()) {
                case R.id.pipi_notice_switch_1:
                    subscribeInfo[0] = isCheck ? 1 : 0;
                    break;
                case R.id.pipi_notice_switch_2:
                    subscribeInfo[1] = isCheck ? 1 : 0;
                    break;
                case R.id.pipi_notice_switch_3:
                    subscribeInfo[2] = isCheck ? 1 : 0;
                    break;
                case R.id.pipi_notice_switch_4:
                    subscribeInfo[3] = isCheck ? 1 : 0;
                    break;
                case R.id.pipi_notice_switch_5:
                    subscribeInfo[4] = isCheck ? 1 : 0;
                    break;
                case R.id.pipi_notice_switch_6:
                    subscribeInfo[5] = isCheck ? 1 : 0;
                    break;
                case R.id.pipi_notice_switch_7:
                    subscribeInfo[6] = isCheck ? 1 : 0;
                    break;
                case R.id.pipi_notice_switch_8:
                    subscribeInfo[7] = isCheck ? 1 : 0;
                    break;
            }
            // The same array instance is emitted on every change, so a subscriber that keeps it
            // sees later edits.
            subject.onNext(subscribeInfo);
        }

    }

    @Override
    public Observable<int[]> onChange() {
        return subject;
    }
}
