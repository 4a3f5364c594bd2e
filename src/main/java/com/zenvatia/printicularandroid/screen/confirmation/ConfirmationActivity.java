/*
 * Shows the order confirmation screen once an order has been placed. It checks the shared order
 * state and clears the retained order. It saves the placed order's id and time to preferences,
 * then fills the views with a thank-you line, an optional order number, and pickup or kiosk text
 * built from the order's store. It looks for confirmation content whose conditions the order
 * meets: when one matches, the happy-printing text is hidden; otherwise any fragment in the
 * content container is removed. The button and back both go through onClick, which may show an
 * app-rating dialog before resetting the order and reopening the add-photos screen as a fresh
 * task.
 */
package com.zenvatia.printicularandroid.screen.confirmation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvaren.materialapprater.MaterialAppRater;
import com.galvaren.printicularsdk.model.jsonapi.Order;
import com.galvaren.printicularsdk.model.jsonapi.base.IStore;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface;
import com.zenvatia.printicularandroid.databinding.ActivityConfirmationBinding;
import com.zenvatia.printicularandroid.model.ContentRepository;
import com.zenvatia.printicularandroid.model.conditiondata.Confirmation;
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity;
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin;
import com.zenvatia.printicularandroid.service.ordersaver.OrderRetainerWorker;
import com.zenvatia.printicularandroid.settings.PickupDeliveryBtnSettings;
import com.zenvatia.printicularandroid.ui.ButtonInflater;
import com.zenvatia.printicularandroid.util.AddressUtils;
import com.zenvatia.printicularandroid.util.GeneralUtils;

public class ConfirmationActivity extends DynamicLinkActivityKotlin implements View.OnClickListener {

    /**
     * Intent extra key for the placed Order, passed as a Serializable; onCreate calls getId() on
     * it right away, so the starting intent must carry it.
     */
    public static final String KEY_ORDER = "KEY_ORDER";
    ActivityConfirmationBinding binding;

    Toolbar mToolbar;
    TextView mTvThankYou;
    TextView mTvEmailMsg;
    TextView mTvPickUp;
    TextView mTvOrderNumber;
    Button mBtnOrderMore;
    TextView happyPrinting;
    ImageView icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything below relies on the shared order and its print service. If either is missing
        // or the app is not ready, the app restarts and this activity finishes before any view is
        // bound.
        if (!isAppReady() || sPrinticularOrder == null || sPrinticularOrder.getPrintService() == null) {
            restartApp();
            finish();
            return;
        }

        // bindViews must run first, because it creates binding and mToolbar, which setContentView
        // and setSupportActionBar use.
        bindViews();
        setContentView(binding.getRoot());
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            // Up navigation is turned off, so the only ways out are the order-more button and
            // back, and both go through onClick.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Drops the order held by OrderRetainerWorker now that this screen has been reached with a
        // placed order.
        clearCachedOrder();

        Order order = (Order) getIntent().getSerializableExtra(KEY_ORDER);

        // save last order info
        SharedPreferences.Editor prefs = getSharedPreferences("com.print.exciteprints.photoprint.userdetails", MODE_PRIVATE).edit();
        // Written under these keys with the current wall-clock time in milliseconds; apply()
        // commits in the background without blocking onCreate.
        prefs.putString("LastPlacedOrderId", order.getId());
        prefs.putLong("LastPlacedOrderTimeStamp", System.currentTimeMillis());
        prefs.apply();

        String thankYouText = String.format(getString(R.string.thank_you_for_using), getString(R.string.app_name));
        mTvThankYou.setText(thankYouText);

        // The order number is shown only when the print service metadata's flag is present and
        // true; a null flag counts as false and hides the view.
        if (sPrinticularOrder != null &&
                sPrinticularOrder.getPrintService() != null &&
                sPrinticularOrder.getPrintService().getMetaData() != null &&
                sPrinticularOrder.getPrintService().getMetaData().shouldDisplayAutopilotOrderId() != null &&
                sPrinticularOrder.getPrintService().getMetaData().shouldDisplayAutopilotOrderId() &&
                order != null) {
            String orderNumber = String.format(getString(R.string.order_number), order.getId());
            mTvOrderNumber.setText(orderNumber);
        } else {
            mTvOrderNumber.setVisibility(View.GONE);
        }

        // get store
        IStore store = null;
        if (sPrinticularOrder != null && sPrinticularOrder.getPrintService() != null) {
            store = sPrinticularOrder.getStore();
        }
        if (store != null) {

            // set pick up date
            String dateString = "";
            Spanned dateStringSpanned;

            // append address to date string
            String address = store.getName() + "\n"
                    + store.getLine1() + "\n";
            String cityStatePostCode = AddressUtils.INSTANCE.getStoreCityStatePostCodeString(store);
            address += TextUtils.isEmpty(cityStatePostCode) ? "" : cityStatePostCode;

            // For PICKUP, the parsed ETA is added only when the store's estimated pickup time is
            // non-empty. KIOSK also sets the email message. Any other fulfillment type leaves
            // dateString empty, so mTvPickUp is neither filled nor explicitly shown.
            if (sPrinticularOrder.getPrintService().getFulfillmentType() == FulfillmentType.PICKUP) {
                // check if store has estimation time
                String storeEta = store.getEstimatedPickupTime();
                if (storeEta != null && !storeEta.isEmpty()) {
                    dateStringSpanned = GeneralUtils.pickupParse(this, store);
                    // eta
                    dateString = String.format(getString(R.string.pickup_at_eta), dateStringSpanned, address);
                } else {
                    dateString = String.format(getString(R.string.pickup_at), address);
                }
            } else if (sPrinticularOrder.getPrintService().getFulfillmentType() == FulfillmentType.KIOSK) {
                String mail = String.format(getString(R.string.email_msg_kiosk), store.getName());
                mTvEmailMsg.setText(mail);
                dateString = String.format(getString(R.string.kiosk_location), address);
            }

            if (!TextUtils.isEmpty(dateString)) {
                mTvPickUp.setText(dateString);
                mTvPickUp.setVisibility(View.VISIBLE);
            }
        } else {
            mTvPickUp.setVisibility(View.GONE);
        }

        mBtnOrderMore.setOnClickListener(this);
        setBtnDoneColor();

        // Each content entry is converted and tested in turn, and later matches overwrite earlier
        // ones. For example, if entries 1 and 3 of three both meet their conditions, entry 3 is
        // kept.
        Confirmation tipsFacts = null;

        if (sPrinticularOrder != null)
        {
            if(PrinticularApplication.getPrinticularOrder().getConfirmationContent() != null){
                for (Content c: PrinticularApplication.getPrinticularOrder().getConfirmationContent())
                {
                    Confirmation tempFacts = new ContentRepository().getConfirmationContent(this, c);

                    if (tempFacts != null && tempFacts.doesMeetAllConditions(sPrinticularOrder))
                    {
                        tipsFacts = tempFacts;
                    }
                }
            }

            // With a match, the happy-printing text is hidden. Without one, any fragment in
            // fragment_content is removed in a transaction (committed even when empty) and the
            // text is shown instead.
            if (tipsFacts != null && tipsFacts.doesMeetAllConditions(sPrinticularOrder))
            {
                happyPrinting.setVisibility(View.GONE);
            }
            else
            {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentById(R.id.fragment_content);
                FragmentTransaction ft = fm.beginTransaction();
                if (fragment != null)
                {
                    ft.remove(fragment);
                }

                ft.commit();
                happyPrinting.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindViews(){
        binding = ActivityConfirmationBinding.inflate(getLayoutInflater());
        mToolbar = binding.layoutToolbar.toolbar;
        mTvThankYou = binding.tvThankYou;
        mTvEmailMsg = binding.tvEmailMsg;
        mTvPickUp = binding.tvPickUp;
        mTvOrderNumber = binding.tvOrderNumber;
        mBtnOrderMore = binding.btnOrderMore;
        happyPrinting = binding.tvHappyPrinting;
        icon = binding.ivIcon;
    }

    /**
     * Passes the order-more button as either the pickup or the delivery button to ButtonInflater,
     * with the other slot null, so only one of the two colors applies. Only pickup also sets a
     * text color. The chosen pickup text and logo name are then logged as debug events.
     */
    private void setBtnDoneColor() {
        if (sPrinticularOrder != null && sPrinticularOrder.getPrintService() != null) {
            boolean isPickup = sPrinticularOrder.getPrintService().getFulfillmentType() == FulfillmentType.PICKUP;
            PickupDeliveryBtnSettings pickupDeliveryBtnSettings = ButtonInflater.getButtonSettings(this, sPrinticularOrder);
            ButtonInflater.setBackgrounds(
                    isPickup ? mBtnOrderMore : null,
                    !isPickup ? mBtnOrderMore : null,
                    ContextCompat.getColor(this, pickupDeliveryBtnSettings.getPickupColorRes()),
                    ContextCompat.getColor(this, pickupDeliveryBtnSettings.getDeliveryColorRes())
            );

            if (isPickup) {
                mBtnOrderMore.setTextColor(ContextCompat.getColor(this, pickupDeliveryBtnSettings.getPickupTextColorRes()));
            }

            tracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "display_pickup_button_text", getString(pickupDeliveryBtnSettings.getPickupStringRes()), null);
            tracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "display_pickup_button_logo", pickupDeliveryBtnSettings.getNameOfLogo(), null);
        }

    }

    @Override
    public void onClick(View v) {
        // show() reports whether the rating dialog actually appeared. If it did not, the new order
        // starts at once; if it did, a negative answer or a cancel starts it.
        MaterialAppRater materialAppRater = MaterialAppRater.context(this).showAgainWhenAppVersionNameChanged(true);
        boolean isShown = materialAppRater.setOnNegative((dialog, which) -> startNewOrder()).setOnCancel(dialog -> startNewOrder()).show();

        if (!isShown) {
            startNewOrder();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the button; onClick never reads its view argument, so null is
        // fine.
        onClick(null);
    }

    private void clearCachedOrder() {
        // clear the retained order
        OrderRetainerWorker.Companion.orderRetainerClear(getApplicationContext());
    }

    /**
     * Resets the application's order first and only then opens the add-photos screen.
     */
    private void startNewOrder() {
        // reset the order
        ((PrinticularApplication) getApplication()).resetOrder();
        // back to the add photos screen
        goToAddPhotosActivity();
    }

    /**
     * go to activity to select a photo
     */
    private void goToAddPhotosActivity() {
        Intent i = new Intent(this, AddPhotosActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the task, including this one, so
        // back from add-photos cannot return to the confirmation.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public String getAnalyticsName() {
        return "ConfirmationScreen";
    }

}
