/*
 * Files a complaint as a signed-in citizen and opens the lookup screen from the information menu.
 * Searching by the case code must show that case's code and description, and an unknown number
 * must bring up the not-found toast.
 */
package com.taltetec.gov.cityinspect.jn.main.message.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltetec.gov.cityinspect.jn.AppTestSupport;
import com.taltetec.gov.cityinspect.jn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.file;
import static com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintFollowTest.phone;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Looking a complaint up by its number from the information-inquiry screen. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsQueryTest extends AppTestSupport {

    @Test
    public void lookUpByCaseCodeFindsTheCaseAndAnUnknownNumberShowsItsMessage() throws Exception {
        signIn(phone(), "市民");
        String caseId = file("占道经营", "解放路", 0);
        // The server's record supplies the case code the app is searched by.
        Map<String, Object> held = server.cases.find(caseId);

        InformationInquiryActivity menu = Robolectric.buildActivity(InformationInquiryActivity.class).setup().get();
        menu.findViewById(R.id.ll_search_complain).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        // Robolectric only records the started intent, so the lookup screen is built from it by
        // hand.
        ComplaintsQueryActivity query = Robolectric.buildActivity(ComplaintsQueryActivity.class, open).setup().get();
        ((EditText) query.findViewById(R.id.et_search_case)).setText(" " + held.get("caseCode") + " ");
        // The code was typed with a space on each side, so a match shows that the search trims its
        // input.
        query.findViewById(R.id.iv_search_case).performClick();
        // The result view is checked for null first, since it may not exist before a result loads.
        waitUntil(() -> query.findViewById(R.id.sv_all_view) != null
                && query.findViewById(R.id.sv_all_view).getVisibility() == View.VISIBLE);
        assertEquals(held.get("caseCode"), ((TextView) query.findViewById(R.id.tv_case_code)).getText().toString());
        assertEquals("占道经营", ((TextView) query.findViewById(R.id.tv_case_desc)).getText().toString());

        ((EditText) query.findViewById(R.id.et_search_case)).setText("19990101" + System.nanoTime());
        // A fixed prefix followed by nanoTime gives a number that matches no filed case.
        query.findViewById(R.id.iv_search_case).performClick();
        waitUntil(() -> "没有查询到该案件".equals(ShadowToast.getTextOfLatestToast()));
    }
}
