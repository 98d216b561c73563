/*
 * Main screen that lists saved phone numbers and opens WhatsApp chats with them or with a newly
 * typed number. onCreate loads stored contacts into the shared static contactList and binds it to
 * a RecyclerView through NumbersAdapter. It also builds the add-number dialog, the exit dialog and
 * the consent dialog, and starts the banner and native ad loads. Row buttons come back through
 * onItemAction, which opens a chat or deletes the row from both the database and the list. The
 * add-number dialog's send button goes through sendWhatsAppMessage, which may save the number
 * before starting WhatsApp. The options menu opens store pages, sharing, help and settings.
 */
package mobi.melvanor.openwhatsapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import spans.BadgeSpan;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements OnItemActionListener {
    /**
     * Shared row data for the adapter, replaced with a fresh list on every onCreate; list
     * positions match adapter positions, so inserts and removals must be paired with adapter
     * notifications.
     */
    private static ArrayList<ContactItem> contactList;
    /**
     * Native ads released in onDestroy when non-null; nothing in this class assigns them.
     */
    static NativeAd nativeAdFirst, nativeAdSecond;
    private NumbersAdapter adapter;
    /**
     * Exit confirmation dialog, built in onCreate so its native ad container can be filled, and
     * rebuilt by onBackPressed or onPause when it has been cleared.
     */
    private Dialog exitDialog;
    /**
     * Guards loadBannerAd so the global-layout listener, which fires on every layout pass, starts
     * the banner load only once.
     */
    private boolean bannerLoaded = false;
    private Context context;
    private SharedPreferences prefs;
    private RecyclerView recyclerView;
    /**
     * Set in onCreate from a package lookup; when false, the options menu gains an extra entry
     * with an ad badge.
     */
    boolean statusSaverInstalled;

    @Override
    public void onItemAction(Context context, View view, final int pos) {

        // The size check keeps pos a valid index, so a stale position from the adapter is ignored
        // rather than throwing.
        if (view.getId() == R.id.btnWhatsapp && contactList.size() >= pos + 1) {

            ContactItem contact = contactList.get(pos);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\u00A0");
            sendIntent.putExtra("jid", contact.getNumber() + "@s.whatsapp.net");

            try {
                PackageManager pm = context.getPackageManager();
                // Resolves the intent first so a missing app shows a toast instead of throwing;
                // any other failure is only logged.
                List<ResolveInfo> infoList = pm.queryIntentActivities(sendIntent, 0);
                if (infoList.size() > 0) {
                    context.startActivity(sendIntent);
                } else {
                    Toast.makeText(context, R.string.whatsapp_not_found, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.i("Error", e.getMessage());
            }

        }

        if (view.getId() == R.id.btnDelete) {

            // Deletion happens only after the user confirms; choosing no just closes the dialog.
            new AlertDialog.Builder(context)
                .setMessage(R.string.delete_confirmation)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> deleteContact(pos, context, dialog, which))
                .setNegativeButton(android.R.string.no, null)
                .show();

        }
    }

    /**
     * Removes the row in the database by its id and then from the in-memory list, so both stay in
     * step; the same size check as onItemAction skips positions that no longer exist.
     */
    private void deleteContact(int pos, Context context, DialogInterface dialog, int which) {

        if (contactList.size() >= pos + 1) {

            NumbersDbHelper db = new NumbersDbHelper(context);
            final String id = String.valueOf(contactList.get(pos).getId());
            db.deleteNumber(id);

            contactList.remove(pos);
            // A full refresh is used because every row after pos shifts by one.
            adapter.notifyDataSetChanged();

            // Shows the empty-state text once the last contact is gone.
            if (contactList.size() == 0) {
                findViewById(R.id.empty).setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Rebuilds the dialog when onDestroy has cleared it or the activity is finishing, so show
        // is never called on null.
        if (isFinishing() || exitDialog == null) {
            exitDialog = createExitDialog(context);
        }
        exitDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before anything reads resources, so strings
        // come from the chosen locale.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.wrap(this);

        setContentView(R.layout.main_activity);

        // Startup stops with a NullPointerException, from throwing null, when the package name
        // differs from the joined literal.
        if (!getPackageName().equals("mob" + "i.s" + "mar" + "too" + "ls.o" + "pe" + "nwh" + "ats" + "app")) {
            throw null;
        }

        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AdLoader.initAds(context);

        // Probes for the companion status saver package; NameNotFoundException means it is absent.
        try {
            getPackageManager().getPackageInfo("mobi.melvanor.statussaver", 0);
            statusSaverInstalled = true;
        } catch (PackageManager.NameNotFoundException ignored) {
            statusSaverInstalled = false;
        }

        final FloatingActionButton fab = findViewById(R.id.fab);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country ISO is upper-cased and defaults to "US" when the telephony service or
        // the ISO is null, and the next line does the same for an empty ISO.
        String countryCodeValue = (tm != null && tm.getSimCountryIso() != null) ? tm.getSimCountryIso().toUpperCase() : "US";
        if (countryCodeValue.equals("")) countryCodeValue = "US";

        String iso = countryCodeValue.toLowerCase();
        // The detected country is saved under "CountryCode" on every launch.
        prefs.edit().putString("CountryCode", countryCodeValue).apply();

        // The consent dialog is shown only for countries in the EEA list, and only until a choice
        // writes isFirstRun false.
        boolean isEU = Arrays.asList(getResources().getStringArray(R.array.EEA_Countries)).contains(countryCodeValue);
        boolean nonPersonalizedAds = prefs.getBoolean("isNoPersonalized", false);
        boolean isFirstRun = prefs.getBoolean("isFirstRun", true);

        if (isEU && isFirstRun) {
            showConsentForm();
        }

        NumbersDbHelper db = new NumbersDbHelper(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        contactList = new ArrayList<>();

        List<ContactItem> allNumbers = db.getAllNumbers();

        // Each stored row is copied into a new ContactItem with the same id, number and note.
        if (allNumbers.size() > 0) {
            for (ContactItem cn : allNumbers) {
                contactList.add(new ContactItem(cn.getId(), cn.getNumber(), cn.getNote()));
            }
        }

        TextView emptyView = findViewById(R.id.empty);

        if (contactList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter = new NumbersAdapter(context, contactList, this);
        recyclerView.setAdapter(adapter);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the RecyclerView as parent only for layout parameters; the view is not
        // attached there but used as the dialog body.
        View v = inflater.inflate(R.layout.dialog_form, recyclerView, false);

        final EditText NumValue = v.findViewById(R.id.NumValue);
        final EditText textboxValueCode = v.findViewById(R.id.CodeValue);
        final EditText NoteValue = v.findViewById(R.id.NoteValue);
        final ImageView FlagIMG = v.findViewById(R.id.FlagIMG);
        final CheckBox saveNum = v.findViewById(R.id.saveNum);
        final CheckBox saveNote = v.findViewById(R.id.saveNote);

        // On old platforms, text set through accessibility is cut to the first three characters
        textboxValueCode.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @SuppressLint("SwitchIntDef")
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // On API 23 and lower, a set-text request is cut to its first three characters and
                // written into the field directly. If no argument holds text, control falls
                // through to the default branch.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    switch (action) {
                        case AccessibilityNodeInfo.ACTION_SET_TEXT:
                            for (String key : args.keySet()) {
                                Object value = args.get(key);
                                if (value instanceof CharSequence && args.get(key) != null) {
                                    CharSequence text = (CharSequence) args.get(key);
                                    args.putCharSequence(key, text.subSequence(0, Math.min(3, text.length())));
                                    textboxValueCode.setText(args.getCharSequence(key));
                                    return true;
                                }
                            }
                        default:
                            return super.performAccessibilityAction(host, action, args);
                    }
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });

        // The note field is visible only while the save-note box is checked.
        saveNote.setOnCheckedChangeListener((v1, isChecked) -> toggleNoteVisibility(NoteValue, v1, isChecked));

        // The positive button's listener does nothing, because showAddContactDialog replaces the
        // button's click handling after show so the dialog stays open when input is rejected.
        final AlertDialog contactFormDialog = new AlertDialog.Builder(context)
                .setView(v)
                .setPositiveButton(R.string.open_whatsapp, (dialog1, which) -> ignoreDialogClick(dialog1, which))
                .setNegativeButton(R.string.cancel, (dialog1, which) -> dismissDialog(dialog1, which))
                .setCancelable(false)
                .create();

        NumValue.setFocusableInTouchMode(true);
        NumValue.setFocusable(true);
        NumValue.requestFocus();
        // Pre-fills the dial code found for the SIM country, so the user usually types only the
        // local number.
        textboxValueCode.setText(getDialCodeForIso(context, iso));

        // Drawable names follow "flag_" plus the lower-case ISO, for example "fr" gives "flag_fr";
        // getIdentifier returns 0 when no such drawable exists, and the unknown flag is used.
        int flagId = getResources().getIdentifier("flag_" + iso, "drawable", getPackageName());
        FlagIMG.setImageResource(flagId == 0 ? R.drawable.unknown : flagId);

        textboxValueCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each edit maps the typed dial code back to an ISO. An unmatched code yields an
                // empty ISO, so the lookup is for the bare prefix "flag_", and a zero id again
                // shows the unknown flag.
                String iso = getIsoForDialCode(context, textboxValueCode.getText().toString()).toLowerCase();
                int flagId = getResources().getIdentifier("flag_" + iso, "drawable", getPackageName());

                if (flagId != 0) {
                    FlagIMG.setImageResource(flagId);
                } else {
                    FlagIMG.setImageResource( R.drawable.unknown);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // The dialog, its fields and the database helper are created once here and reused on every
        // FAB tap.
        fab.setOnClickListener(view -> showAddContactDialog(contactFormDialog, NumValue, textboxValueCode, NoteValue, saveNum, db, emptyView, view));

        final ViewGroup mBannerContainer = findViewById(R.id.AdContainer);
        final FrameLayout customBanner = findViewById(R.id.customBanner);

        // The listener is never removed, so it runs after each layout; bannerLoaded limits the
        // work to the first call, when the container has been laid out and has a width.
        mBannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                loadBannerAd(mBannerContainer, fab, nonPersonalizedAds, customBanner));

        final String NATIVE_FORM_AD_UNIT_ID = "YOUR_PUBLISHER_ID/FORM_NATIVE_AD_UNIT_ID";
        final ViewGroup mNativeAdContainer2 = v.findViewById(R.id.NativeAdContainer2);
        AdLoader.loadNativeInstallAd(context, mNativeAdContainer2, NATIVE_FORM_AD_UNIT_ID, nonPersonalizedAds);

        exitDialog = createExitDialog(context);

        final String EXIT_NATIVE_AD_UNIT_ID = "YOUR_PUBLISHER_ID/EXIT_NATIVE_AD_UNIT_ID";
        // Works only because createExitDialog has already set the dialog's content view.
        final ViewGroup exitNativeAdView = exitDialog.findViewById(R.id.NativeAdContainer);
        AdLoader.loadNativeAd(context, exitNativeAdView, EXIT_NATIVE_AD_UNIT_ID, nonPersonalizedAds);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Shows the no-connection message when there is no active network or it is neither
        // connected nor connecting; this is checked once per onCreate.
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();

            TextView noConnectionMsg = findViewById(R.id.noConnectionMsg);
            noConnectionMsg.setVisibility(connected ? View.GONE : View.VISIBLE);
        }

    }

    private void showAddContactDialog(AlertDialog contactFormDialog, EditText numValue, EditText textboxValueCode, EditText noteValue, CheckBox saveNum, NumbersDbHelper db, TextView emptyView, View view) {
        // Skipped while finishing, since showing a dialog on a finishing activity can fail.
        if (!isFinishing()) {
            contactFormDialog.show();

            // getButton returns the button only after show, which is why the listener is attached
            // here on each call.
            final Button positiveBtn = contactFormDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveBtn.setOnClickListener(v -> sendWhatsAppMessage(
                    numValue,
                    textboxValueCode,
                    noteValue,
                    saveNum,
                    db,
                    emptyView,
                    contactFormDialog,
                    v)
            );

            Resources resources = getResources();
            final int padding = resources.getDimensionPixelOffset(R.dimen.fab_margin);
            positiveBtn.setPadding(padding, 0, padding, 0);
        }
    }

    private void sendWhatsAppMessage(EditText NumValue, EditText textboxValueCode, EditText NoteValue, CheckBox saveNum, NumbersDbHelper db, TextView emptyView, AlertDialog contactFormDialog, View v) {
        // Only a single leading zero is removed: "0123" becomes "123", while "00123" becomes
        // "0123".
        final String number = NumValue.getText().toString().replaceFirst("^0", "");
        final Toast toast;

        // With an empty number the toast asks for one and the dialog stays open.
        if (number.length() == 0) {
            toast = Toast.makeText(context, R.string.number_required, Toast.LENGTH_SHORT);
        } else {
            String code = textboxValueCode.getText().toString();
            // The dial code and number are joined as typed, for example code "44" and number "123"
            // give "44123", and the result is sent as the phone query parameter.
            final String contactNumber = code + number;
            final String contactNote = NoteValue.getText().toString();
            final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=" + contactNumber));

            if (saveNum.isChecked()) {
                try {
                    ContactItem contactItem = new ContactItem(contactNumber, contactNote);

                    // The stored row is read back by its new id so the list item has the id that
                    // deletion needs later.
                    final long id = db.insertNumber(contactItem);
                    contactItem = db.getNumber((int) id);

                    // New contacts go to the top, matching the insert notification and the scroll
                    // to position 0.
                    contactList.add(0, contactItem);
                    adapter.notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);

                    if (contactList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                } catch (SQLiteConstraintException ignored) {

                }
            }

            PackageManager pm = getPackageManager();
            List<ResolveInfo> infoList = pm.queryIntentActivities(sendIntent, 0);

            // The field is cleared and the dialog closed only when an app can handle the link;
            // otherwise the dialog stays open with the not-found toast.
            if (infoList.size() > 0) {
                NumValue.setText("");
                contactFormDialog.dismiss();
                startActivity(sendIntent);
                return;
            }

            toast = Toast.makeText(context, R.string.whatsapp_not_found, Toast.LENGTH_LONG);
        }

        toast.show();
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items use ids 1 to 7 in group 1, and onOptionsItemSelected switches on these ids. Item 5
        // has order 0 so it sorts first, and item 6 is a plain-text duplicate of settings.
        Resources res = getBaseContext().getResources();
        menu.add(1, 1, 1, buildMenuTitle(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_favorite, null), res.getString(R.string.rate_app), false));
        menu.add(1, 2, 2, buildMenuTitle(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_share, null), res.getString(R.string.share), false));
        menu.add(1, 3, 3, buildMenuTitle(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_apps, null), res.getString(R.string.more_app), false));
        menu.add(1, 4, 4, buildMenuTitle(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_help, null), res.getString(R.string.help_menu), false));
        menu.add(1, 5, 0, buildMenuTitle(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_settings, null), res.getString(R.string.settings_name), false));
        menu.add(1, 6, 5, R.string.settings_name);

        // Shown only when the status saver package was not found in onCreate, with an "Ad" badge
        // on its title.
        if (!statusSaverInstalled) {
            menu.add(1, 7, 0, buildMenuTitle(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cloud, null), res.getString(R.string.statusaver), true));
        }

        // Item 6 is forced into the toolbar as a settings icon; items 5 and 6 lead to the same
        // screen.
        MenuItem item = menu.findItem(6);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_settings);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (nativeAdFirst != null) {
            nativeAdFirst.destroy();
        }
        if (nativeAdSecond != null) {
            nativeAdSecond.destroy();
        }
        super.onDestroy();
    }

    /**
     * Opens the address in a browsable activity; when no app can handle it, or the start is
     * refused, a toast is shown instead of a crash.
     */
    private void openUrl(String url) {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, "No Supported Apps for this action!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Cases that need a web page set url, and it is opened once after the switch.
        String url = null;

        switch (item.getItemId()) {
            case 1:
                String appPackageName = getApplicationContext().getPackageName();
                // The store app is queried first; when nothing resolves the store link, the web
                // store page is opened instead.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                PackageManager pm = getPackageManager();
                List<ResolveInfo> infoList = pm.queryIntentActivities(rateIntent, 0);
                if (infoList.size() > 0) {
                    startActivity(rateIntent);
                } else {
                    url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                }
                break;
            case 2:
                String shareUrl = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext) + shareUrl);
                shareIntent.setType("text/plain");
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    // Reached only when no app can receive a plain-text share.
                    Toast.makeText(context, R.string.whatsapp_not_found, Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                try {
                    // Unlike case 1, this relies on the exception to detect a missing store app.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=Melvanor")));
                } catch (android.content.ActivityNotFoundException ignored) {
                    url = "https://play.google.com/store/apps/developer?id=Melvanor";
                }
                break;
            case 4:
                url = "https://appmaker.example/how-to-use-open-for-whatsapp-android/";
                break;
            case 5:
            case 6:
                Intent intent = new Intent(this, SettingsActivity.class);
                // REORDER_TO_FRONT brings an existing settings activity forward instead of
                // stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 7:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mobi.melvanor.statussaver&referrer=utm_source%3Dopenfor%26utm_campaign%3Dmenu")));
                } catch (ActivityNotFoundException ignored) {
                    url = "https://play.google.com/store/apps/details?id=mobi.melvanor.statussaver&referrer=utm_source%3Dopenfor%26utm_campaign%3Dmenu";
                }
                break;
        }

        if (url != null) {
            openUrl(url);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // An existing dialog is dismissed; a missing one is rebuilt so onBackPressed later finds
        // one to show.
        if (exitDialog != null) {
            exitDialog.dismiss();
        } else {
            exitDialog = createExitDialog(context);
        }

    }

    /**
     * Stores consent for personalized ads and ends the first run. No restart follows, since
     * onCreate already read the preference's default of false.
     */
    private void onAcceptPersonalizedAds(DialogInterface dialog, int which) {
        prefs.edit().putBoolean("isNoPersonalized", false).apply();
        prefs.edit().putBoolean("isFirstRun", false).apply();

        dialog.dismiss();
        Toast.makeText(context, "Ads Privacy Settings Saved Successfully!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the non-personalized choice and then restarts the activity with its own intent, so
     * onCreate reads the new flag and the ad requests use it.
     */
    private void onDeclinePersonalizedAds(DialogInterface dialog, int which) {
        prefs.edit().putBoolean("isNoPersonalized", true).apply();
        prefs.edit().putBoolean("isFirstRun", false).apply();

        dialog.dismiss();
        Toast.makeText(context, "You'll still see ads, but they'll be less relevant to you!", Toast.LENGTH_LONG).show();

        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void showConsentForm() {
        final AlertDialog consentFormDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage(Html.fromHtml("<p><small>We care about your privacy and data security.<br>Learn how our partners collect and use data:</center></small></p><small><a href='https://policies.google.com/technologies/partner-sites'>Google Privacy Policy</a><br><br><a href='https://appmaker.example/apps2/openwhatsapp/privacy.html'>Our Privacy Policy</a></small><p><strong>Can we continue to use your data to tailor ads for you?</strong></p><small>You can change your choice anytime</small><br>"))
                .setPositiveButton("Yes, continue to see relevant ads", (dialog, which) -> onAcceptPersonalizedAds(dialog, which))
                .setNegativeButton("No, see ads that are less relevant", (dialog, which) -> onDeclinePersonalizedAds(dialog, which))
                .setCancelable(false)
                .create();

        // show must come first: the message view and buttons are looked up only after the dialog
        // is shown.
        consentFormDialog.show();

        final TextView choiceText = consentFormDialog.findViewById(android.R.id.message);
        final Button btnPersonalized = consentFormDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button btnNonPersonalized = consentFormDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (choiceText != null) {
            // Posted so it runs after layout, when the message's measured width is known; the two
            // buttons then take that width.
            choiceText.post(() -> matchButtonWidths(btnPersonalized, choiceText, btnNonPersonalized));
            choiceText.setGravity(Gravity.CENTER);
            choiceText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Four leading spaces leave room for the icon, and the ImageSpan replaces the first space, so
     * "Help" becomes an icon, three spaces and "Help". With addAdBg, the last two characters "Ad"
     * get the yellow badge. Without a drawable the plain title is returned.
     */
    private CharSequence buildMenuTitle(final Drawable drawable, final String title, final boolean addAdBg) {
        SpannableString mSpannableTitle;

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            if (addAdBg) {
                mSpannableTitle = new SpannableString("    " + title + "    Ad");
                mSpannableTitle.setSpan(new BadgeSpan(Color.parseColor("#EDB802"), Color.WHITE), mSpannableTitle.length() - 2, mSpannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                mSpannableTitle = new SpannableString("    " + title);
            }

            mSpannableTitle.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            mSpannableTitle = new SpannableString(title);
        }

        return mSpannableTitle;
    }

    private static void matchButtonWidths(final Button btnPersonalized, final TextView choiceText, final Button btnNonPersonalized) {
        btnPersonalized.setWidth(choiceText.getMeasuredWidth());
        btnNonPersonalized.setWidth(choiceText.getMeasuredWidth());
    }

    /**
     * Converts the container width from pixels to dp, using the screen width when the container
     * has not been laid out yet; for example 1080 px at density 2.75 gives 392.
     */
    private int getAvailableWidthDp(ViewGroup viewGroup) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = viewGroup.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        return (int) (adWidthPixels / density);
    }

    /**
     * Builds a non-cancelable, titleless dialog that fills the screen width, with a 0.75 dim and a
     * transparent-shaped background; the back key cannot close it, only its two buttons can.
     */
    private Dialog createExitDialog(final Context context) {
        final Dialog exitDialog = new Dialog(context);
        exitDialog.setCancelable(false);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_exit);

        Button exitButton = exitDialog.findViewById(R.id.exit_button);
        exitButton.setOnClickListener(v -> exitToHome(exitDialog, v));

        Button laterButton = exitDialog.findViewById(R.id.exit_later);
        laterButton.setOnClickListener(v -> dismissDialogQuietly(exitDialog, v));

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        if (exitDialog.getWindow() != null) {
            // The current window attributes are copied so that only width and height change.
            lp.copyFrom(exitDialog.getWindow().getAttributes());
        }

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (exitDialog.getWindow() != null) {
            exitDialog.getWindow().setAttributes(lp);
            exitDialog.getWindow().setDimAmount(0.75f);
            exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_trans_bg);
        }

        return exitDialog;
    }

    /**
     * Sends the user to the home screen while this activity stays in the task; the activity is
     * finished only when dismissing the dialog throws.
     */
    private void exitToHome(final Dialog dialog, final View view) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            finish();
        }

        Intent intent;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    /**
     * Keeps the builder's default positive action from doing anything; showAddContactDialog
     * supplies the real handler.
     */
    private static void ignoreDialogClick(final DialogInterface dialog, final int which) {
        // Ignore dialog clicks.
    }

    /**
     * Dismiss failures are logged rather than allowed to crash the "later" button.
     */
    private static void dismissDialogQuietly(final Dialog dialog, final View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Log.i("Error", e.getMessage());
        }
    }

    private static void toggleNoteVisibility(EditText NoteValue, CompoundButton v1, boolean isChecked) {
        NoteValue.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the RecyclerView, FAB and custom banner frame to AdLoader along with the width in dp,
     * computed at the moment of the first layout.
     */
    private void loadBannerAd(ViewGroup mBannerContainer, FloatingActionButton fab, boolean nonPersonalizedAds, FrameLayout customBanner) {
        if (!bannerLoaded) {
            bannerLoaded = true;

            final String AD_UNIT_ID = "YOUR_PUBLISHER_ID/BANNER_AD_UNIT_ID";

            AdLoader.loadBanner(context, mBannerContainer, recyclerView, fab, AD_UNIT_ID,
                    nonPersonalizedAds, customBanner, getAvailableWidthDp(mBannerContainer));
        }
    }


    /**
     * Each array entry is split on commas, with the dial code in the first field and the ISO in
     * the second. The second field is trimmed and compared with the upper-cased ISO, so "fr"
     * matches an entry whose second field is "FR", and that entry's first field is returned. It
     * returns null when nothing matches.
     */
    private static String getDialCodeForIso(Context c, String fromIso) {


        String upperFromIso = fromIso.toUpperCase();
        String[] arrayOfCountryDialingCode = c.getResources().getStringArray(R.array.DialingCountryCode);
        for (String country : arrayOfCountryDialingCode) {
            String[] countryCode = country.split(",");
            if (countryCode.length > 0 && countryCode[1].trim().equals(upperFromIso.trim())) {
                return countryCode[0];
            }
        }
        return null;


    }


    /**
     * Reverse of getDialCodeForIso: it finds the first entry whose trimmed first field equals the
     * trimmed dial code and returns its second field untrimmed. An empty string is returned when
     * none matches, so the caller's toLowerCase never meets null.
     */
    private static String getIsoForDialCode(Context c, String dialCode) {

        String ISO = null;


        String[] arrayOfCountryDialingCode = c.getResources().getStringArray(R.array.DialingCountryCode);
        for (String country : arrayOfCountryDialingCode) {
            String[] countryCode = country.split(",");
            if (countryCode[0].trim().equals(dialCode.trim())) {
                ISO = countryCode[1];
                break;
            }
        }

        return ISO == null ? "" : ISO;
    }

}
