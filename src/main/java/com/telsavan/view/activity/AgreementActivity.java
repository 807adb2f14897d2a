/*
 * Shows the terms-of-use and privacy text as HTML with in-app link handling, and moves on to
 * registration once the user accepts. onCreate builds the views first and the controller second.
 * Both the Join button and the controller's AGREEMENT_SUCCESS message end in
 * processAfterAccepAgreement, which opens RegisterActivity only when it gets a true Boolean.
 */
package com.telsavan.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.controller.IAgreementController;
import com.telsavan.controller.impl.AgreementController;
import com.telsavan.utility.CommonUtils;

public class AgreementActivity extends Activity implements Handler.Callback {


    private IAgreementController agreementController;
    private Button btnJoin;
    private TextView tvTerm;

    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doAccept();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_agreement);
        setUpView();
        initController();
    }

    public void setUpView() {
        btnJoin = (Button)findViewById(R.id.btnJoin);
        tvTerm = (TextView)findViewById(R.id.tvTerm);
        initData();
        setUpListener();
    }

    public void initData() {
        // Each resource marks line breaks and links with @br, @a and @end_a. @a becomes an anchor
        // whose href is the asterisk placeholder, and the next step fills in the URL; every
        // asterisk in the text is replaced, not only the one in the href.
        String textLinkAgreement = getResources().getString(R.string.string_term_agreement)
                .replace("@br", "<br>")
                .replace("@a", "<a href=\"*\">")
                .replace("@end_a", "</a>");
        textLinkAgreement = textLinkAgreement.replace("*", getResources().getString(R.string.term_of_use_url));

        String textLinkPolicy = getResources().getString(R.string.string_term_policy)
                .replace("@br", "<br>")
                .replace("@a", "<a href=\"*\">")
                .replace("@end_a", "</a>");
        textLinkPolicy = textLinkPolicy.replace("*", getResources().getString(R.string.privacy_policy_url));

        // The two texts are joined with no separator, so any break between them has to come from
        // the resources' own @br markers.
        setTextViewHTML(tvTerm, textLinkAgreement + textLinkPolicy);
    }

    public void setUpListener() {
        btnJoin.setOnClickListener(registerListener);
    }

    private void initController() {
        agreementController = new AgreementController(this);
        agreementController.addHandler(new Handler(this));
    }

    /**
     * Accepting opens the next screen directly, without a round trip through the controller.
     */
    private void doAccept() {
        processAfterAccepAgreement(true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case IAgreementController.AGREEMENT_SUCCESS:
                processAfterAccepAgreement(msg.obj);
                break;
            default:
                break;
        }
        // Returning false leaves the message unconsumed by this callback.
        return false;
    }

    private void processAfterAccepAgreement(Object data) {
        // A null or false value does nothing, and a value that is not a Boolean would throw
        // ClassCastException here.
        Boolean isAccept = (data != null) && ((Boolean)data);
        if (isAccept) {
            // This activity is not finished, so pressing back in registration returns to the
            // terms.
            Intent intentRegister = new Intent(this, RegisterActivity.class);
            startActivity(intentRegister);
        }

    }

    /**
     * Swaps the HTML URLSpan for a ClickableSpan over the same range and with the same flags. A
     * tap then opens the link through CommonUtils.startWebView instead of the URLSpan's default
     * handling.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                CommonUtils.startWebView(AgreementActivity.this, span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls)
        {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
