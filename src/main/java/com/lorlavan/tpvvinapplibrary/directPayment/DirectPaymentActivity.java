/*
 * Screen where the card number, expiry date and CVV are typed and a payment is started. onCreate
 * builds a PaymentProcessor and attaches three watchers and two click listeners, each holding this
 * activity and reading or writing its package-private fields. In reference mode, chosen by an
 * intent extra, the fields show fixed masks and are locked, and the watchers skip their work. The
 * static helpers run the Luhn check and choose the brand icon for the watchers. showLoading dims
 * and locks the form while a submitted payment is processed.
 */
package com.lorlavan.tpvvinapplibrary.directPayment;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.result.CallbackDispatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.lorlavan.tpvvinapplibrary.BaseActivity;
import com.lorlavan.tpvvinapplibrary.R;

import storage.PaymentRepository;
import http.GatewayClient;
import views.PaymentView;
import payment.lorlavan.LorlavanRequestHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Direct payment activity, in which user enters card details for payment
 */
public class DirectPaymentActivity extends BaseActivity implements PaymentView {

    TextInputLayout cvvLayout;
    TextInputLayout cardNumberLayout;
    TextInputLayout expiryLayout;
    private Button acceptButton;
    private ProgressBar progressBar;
    private ImageView backButton;
    private ConstraintLayout formLayout;

    /**
     * Created in onCreate; the pay listener submits through it, and the cancel listener reads it
     * to reach this activity.
     */
    PaymentProcessor paymentProcessor;

    /**
     * Set from the intent in onCreate; every watcher checks it first and does nothing when it is
     * true.
     */
    boolean withReference = false;
    /**
     * Written only by ExpiryDateTextWatcher within one afterTextChanged pass to avoid adding a
     * second slash.
     */
    Boolean dateSeparatorAdded = false;
    /**
     * Field texts from before the latest edit, stored by the watchers' beforeTextChanged and
     * compared in afterTextChanged to tell typing from deleting.
     */
    String previousExpiry = "";
    String previousCardNumber = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window, which shows card data, out of screenshots and non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_direct_payment);

        acceptButton = findViewById(R.id.btn_accept);
        cvvLayout = findViewById(R.id.it_cvv);
        cardNumberLayout = findViewById(R.id.it_cardNumber);
        expiryLayout = findViewById(R.id.it_expiryDate);
        progressBar = findViewById(R.id.pb_progressbar);
        formLayout = findViewById(R.id.ly_form);

        ImageView logoImageView = findViewById(R.id.iv_logo);
        LinearLayout topBar = findViewById(R.id.ly_topBar);
        TextView title = findViewById(R.id.tv_title);
        TextView info = findViewById(R.id.tv_info);

        // Watchers are attached before the reference-mode setText calls below, so those calls run
        // them too.
        cvvLayout.getEditText().addTextChangedListener(new CvvTextWatcher(this));
        cardNumberLayout.getEditText().addTextChangedListener(new CardNumberTextWatcher(this));
        expiryLayout.getEditText().addTextChangedListener(new ExpiryDateTextWatcher(this));

        backButton = findViewById(R.id.ic_backButton);
        backButton.setOnClickListener(new CancelClickListener(this));

        PaymentRepository repository = PaymentRepository.get(GatewayClient.getInstance(this));

        paymentProcessor = new PaymentProcessor(CallbackDispatcher.getInstance(), this, new LorlavanRequestHandler(repository));

        // Si viene de reference queremos darle otro aspecto a SDK
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("withRefererence") != null){
            // Set before the masked texts are written, because each setText fires a watcher, and
            // the watchers skip their checks only once this is true.
            withReference = true;
            cardNumberLayout.getEditText().setText("**** **** **** ****");
            cardNumberLayout.setEnabled(false);
            cardNumberLayout.getEditText().setInputType(InputType.TYPE_NULL);
            expiryLayout.getEditText().setText("**/**");
            expiryLayout.getEditText().setEnabled(false);
            expiryLayout.getEditText().setInputType(InputType.TYPE_NULL);
            cvvLayout.getEditText().setText("***");
            cvvLayout.getEditText().setEnabled(false);
            cvvLayout.getEditText().setInputType(InputType.TYPE_NULL);
        }

        acceptButton.setOnClickListener(new PayClickListener(this));

    }

    /**
     * System back is ignored; leaving goes through the back button, whose listener calls
     * superOnBackPressed and reports the cancellation.
     */
    @Override
    public final void onBackPressed(){
        //do nothing
    }

    /**
     * Calls the super {@link #onBackPressed()} method.
     */
    void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();
    }

    /**
     * Validates the whole card number using the Luhn algorithm
     *
     * @param cardNumber String containing a card number to be validated
     * @return Whether card number is valid or not
     */
    static Boolean isValidCardNumber(String cardNumber){
        int luhnSum = 0;
        // Lengths outside 13 to 19 fail without summing. Every character must be a digit, since
        // Integer.parseInt throws NumberFormatException on anything else.
        if (cardNumber.length() > 19 || cardNumber.length() < 13)
            return false;
        else {
            int[] ints = new int[cardNumber.length()];
            for (int i = 0; i < cardNumber.length(); i++) {
                ints[i] = Integer.parseInt(cardNumber.substring(i,i+1));
            }
            // Doubles every second digit counting from the right, starting at the second-last; a
            // doubled value above 9 gets its digits added as aux % 10 + 1, so 8 becomes 16 and
            // then 7.
            for (int i = ints.length-2; i >= 0;  i=i-2){
                int aux = ints[i];
                aux = aux * 2;
                if (aux > 9){
                    aux = aux % 10 + 1;
                }
                ints[i] = aux;
            }
            for (int i : ints
            ) {
                luhnSum = luhnSum + i;
            }
            // Example: in 4111111111111111 the 4 doubles to 8 and seven 1s double to 2, giving 8 +
            // 14 + 8 undoubled 1s = 30, a multiple of 10, so it is valid.
            if (luhnSum % 10 == 0)
                return true;
            else
                return false;
        }
    }

    /**
     * Match the card to the corresponding icon
     *
     * @param aux activity whose card number is verified against different regexp
     */
    static void updateCardIcon(DirectPaymentActivity aux){
        final Pattern visaPattern = Pattern.compile("^(4)\\d*");
        Matcher foundExprVisa;
        final Pattern mastercardPattern = Pattern.compile("^5[1-5]\\d*");
        Matcher foundExprMastercard;
        final Pattern amexPattern = Pattern.compile("^3(4|7)\\d*");
        Matcher foundExprAmericanExpress;
        final Pattern discoverPattern = Pattern.compile("^6011\\d*");
        Matcher foundExprDiscovery;
        final Pattern dinnersPattern = Pattern.compile("^30[0-5]\\d*");
        Matcher foundExprDinners;
        final Pattern jcbPattern = Pattern.compile("^35(2[89]|[3-8][0-9])\\d*");
        Matcher foundExprJCB;

        // Everything but digits and dots is removed, so the formatting dashes do not affect
        // matching.
        String input = aux.cardNumberLayout.getEditText().getText().toString().replaceAll("[^\\d.]", "");

        foundExprVisa = visaPattern.matcher(input);
        foundExprMastercard = mastercardPattern.matcher(input);
        foundExprAmericanExpress = amexPattern.matcher(input);
        foundExprDiscovery = discoverPattern.matcher(input);
        foundExprDinners = dinnersPattern.matcher(input);
        foundExprJCB = jcbPattern.matcher(input);

        // Tested in this order and the first match wins; matches() needs the whole string to fit,
        // so an empty field gets the generic icon. Example: 3012 fails the earlier patterns and
        // fits 30[0-5], giving the ic_dinners icon.
        if (foundExprVisa.matches()) {
            aux.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_visa,0,0,0);
        }
        else if (foundExprMastercard.matches()){
            aux.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mc,0,0,0);
        }
        else if (foundExprAmericanExpress.matches()){
            aux.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amex,0,0,0);
        }
        else if (foundExprDiscovery.matches()){
            aux.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_discovery,0,0,0);
        }
        else if (foundExprDinners.matches()){
            aux.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dinners,0,0,0);
        }
        else if (foundExprJCB.matches()){
            aux.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_jcb,0,0,0);
        }
        else{
            aux.cardNumberLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_black_24dp,0,0,0);
        }
    }

    /**
     * Displays loading screen while connecting to the server
     */
    public final void showLoading() {
        // An AlphaAnimation from 0.5 to 0.5 with zero duration and fillAfter leaves the form at
        // half opacity.
        Animation alpha = new AlphaAnimation(0.5f, 0.5f);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends

        // Locking the fields and both buttons blocks edits, a second submit and the back button
        // while the payment is processed.
        expiryLayout.setEnabled(false);
        cardNumberLayout.setEnabled(false);
        cvvLayout.setEnabled(false);
        backButton.setEnabled(false);
        acceptButton.setEnabled(false);

        formLayout.startAnimation(alpha);
        progressBar.setVisibility(View.VISIBLE);
    }

}
