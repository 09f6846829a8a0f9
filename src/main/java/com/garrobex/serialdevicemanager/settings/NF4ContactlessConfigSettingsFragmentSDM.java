/*
 * Shows a settings screen of check boxes, one per contactless card protocol. The boxes are split
 * into a low-frequency group and a high-frequency group, and each group has a master box that sets
 * or clears the whole group. On creation the fragment binds every box from an XML preference
 * resource, wires the listeners, and fills the boxes from the credential profile held by
 * Nf4CredTypeProfileEngine. It matches each profile entry's type string to one box. While the
 * screen is open, toggling a single box schedules a delayed recheck of its group's master box, and
 * clicking a master box copies its state to every box in the group. When the host activity reports
 * a back press, the box states are written back into the profile as 1 or 0 and the activity is
 * finished.
 */
package com.garrobex.serialdevicemanager.settings;

import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.nf4credentialsprofile.Nf4CredTypeBaseFormat;
import com.garrobex.serialdevicemanager.nf4credentialsprofile.Nf4CredTypeProfileEngine;

import java.util.ArrayList;

/**
 * The host must be NF4ContactlessConfigSettingsActivitySDM, because onViewCreated casts the
 * activity to that type to register for back presses. The fragment is both the change listener of
 * every single protocol box and the back-press listener that triggers the save.
 */
public class NF4ContactlessConfigSettingsFragmentSDM  extends PreferenceFragment implements NF4ContactlessConfigSettingsActivitySDM.OnBackPressedListener, Preference.OnPreferenceChangeListener
{
    /**
     * These three boxes count toward the low-frequency group in isAllLfChecked, setAllLf and the
     * LF branch of onPreferenceChange, even though they are declared apart from the other LF
     * boxes.
     */
    CheckBoxPreference ultraProx, ict, isoNas;

    /**
     * These are the eleven high-frequency boxes; isAllHfChecked and setAllHf both cover exactly
     * this set, and allHf mirrors whether all of them are checked.
     */
    CheckBoxPreference iso14443a, iso14443b, iso15693, legic, hidIclass, felica, srx, nfcPeerPeer, ble, topaz, cts256512;

    /**
     * allLf and allHf are master boxes with click listeners only, not change listeners. The other
     * boxes on these two lines, together with ultraProx, ict and isoNas, make up the 27 boxes of
     * the low-frequency group.
     */
    CheckBoxPreference allLf,allHf,rusco, hitag1, hitag2, em4x50, t55x7, fdxB,em4026, hitagU, em4305, hidProx, hdxTiris, cotag;
    CheckBoxPreference ioProx, indala, nexWatch, awid, gProx, pyramid, keri,deister, cardax, nedap, pac, idTeck;

    /**
     * Read in onCreate from the fragment arguments under the key "deviceAddress", which
     * newInstance fills.
     */
    String deviceAddress;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. The two runnables below therefore run on that thread, where the preferences
     * are updated.
     */
    Handler handler = new Handler();

    /*
     *  If all LF protocol selections were toggled, then trigger the
     *  all LF protocols selection.
     */
    Runnable lfRunnable = new Runnable() {
        @Override
        public void run() {
            // isAllLfChecked reads the boxes when this runs, 500 ms after the change callback, by
            // which time the toggled box holds its new state.
            allLf.setChecked(isAllLfChecked());
        }
    };

    /**
     * Counterpart of lfRunnable for the high-frequency group: sets allHf to whether all eleven HF
     * boxes are checked, and is posted 500 ms after an HF box changes.
     */
    Runnable hfRunnable = new Runnable() {
        @Override
        public void run() {
            allHf.setChecked(isAllHfChecked());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are only set through newInstance; a fragment created another way has null
        // arguments and this line throws.
        deviceAddress = getArguments().getString("deviceAddress");

        DeviceListSingleton.getInstance().getDevice(deviceAddress);
        SdmSingleton.getInstance().getDeviceHandler();

        // Must run before the findPreference calls, which only find preferences already added from
        // this resource.
        addPreferencesFromResource(R.xml.nf4_contactlessconfig);

        // Each cast assumes the key names a CheckBoxPreference in the XML; a missing key yields
        // null, and the listener setup below would then throw.
        allLf = (CheckBoxPreference) findPreference("pref_sdm_nf4_all_lf");
        allHf = (CheckBoxPreference) findPreference("pref_sdm_nf4_all_hf");

        rusco = (CheckBoxPreference) findPreference("pref_sdm_nf4_rusco");
        hitag1 = (CheckBoxPreference) findPreference("pref_sdm_nf4_hitag1");
        hitag2 = (CheckBoxPreference) findPreference("pref_sdm_nf4_hitag2");
        em4x50 = (CheckBoxPreference) findPreference("pref_sdm_nf4_em4x50");
        t55x7 = (CheckBoxPreference) findPreference("pref_sdm_nf4_t55x7");
        fdxB = (CheckBoxPreference) findPreference("pref_sdm_nf4_fdx_b");
        em4026 = (CheckBoxPreference) findPreference("pref_sdm_nf4_em4026");
        hitagU = (CheckBoxPreference) findPreference("pref_sdm_nf4_hitagu");
        em4305 = (CheckBoxPreference) findPreference("pref_sdm_nf4_em4305");
        hidProx = (CheckBoxPreference) findPreference("pref_sdm_nf4_hid_prox");
        hdxTiris = (CheckBoxPreference) findPreference("pref_sdm_nf4_hdx_tiris");
        cotag = (CheckBoxPreference) findPreference("pref_sdm_nf4_cotag");
        ioProx = (CheckBoxPreference) findPreference("pref_sdm_nf4_io_prox");

        indala = (CheckBoxPreference) findPreference("pref_sdm_nf4_indala");
        nexWatch = (CheckBoxPreference) findPreference("pref_sdm_nf4_nexwatch");
        awid = (CheckBoxPreference) findPreference("pref_sdm_nf4_awid");
        gProx = (CheckBoxPreference) findPreference("pref_sdm_nf4_g_prox");
        pyramid = (CheckBoxPreference) findPreference("pref_sdm_nf4_pyramid");
        keri = (CheckBoxPreference) findPreference("pref_sdm_nf4_keri");
        deister = (CheckBoxPreference) findPreference("pref_sdm_nf4_deister");
        cardax = (CheckBoxPreference) findPreference("pref_sdm_nf4_cardax");
        nedap = (CheckBoxPreference) findPreference("pref_sdm_nf4_nedap");
        pac = (CheckBoxPreference) findPreference("pref_sdm_nf4_pac");
        idTeck = (CheckBoxPreference) findPreference("pref_sdm_nf4_id_teck");

        ultraProx = (CheckBoxPreference) findPreference("pref_sdm_nf4_ultraprox");
        ict = (CheckBoxPreference) findPreference("pref_sdm_nf4_ict");
        isoNas = (CheckBoxPreference) findPreference("pref_sdm_nf4_isonas");

        iso14443a = (CheckBoxPreference) findPreference("pref_sdm_nf4_14443a");
        iso14443b = (CheckBoxPreference) findPreference("pref_sdm_nf4_14443b");
        iso15693 = (CheckBoxPreference) findPreference("pref_sdm_nf4_15693");
        legic = (CheckBoxPreference) findPreference("pref_sdm_nf4_legic");
        hidIclass = (CheckBoxPreference) findPreference("pref_sdm_nf4_hid_iclass");
        felica = (CheckBoxPreference) findPreference("pref_sdm_nf4_felica");
        srx = (CheckBoxPreference) findPreference("pref_sdm_nf4_srx");
        nfcPeerPeer = (CheckBoxPreference) findPreference("pref_sdm_nf4_nfc_peer_peer");
        ble = (CheckBoxPreference) findPreference("pref_sdm_nf4_ble");
        topaz = (CheckBoxPreference) findPreference("pref_sdm_nf4_topaz");
        cts256512 = (CheckBoxPreference) findPreference("pref_sdm_nf4_cts_256_512");


        // Every single box reports to onPreferenceChange, which decides by key which group's
        // master box to recheck.
        rusco.setOnPreferenceChangeListener(this);
        hitag1.setOnPreferenceChangeListener(this);
        hitag2.setOnPreferenceChangeListener(this);
        em4x50.setOnPreferenceChangeListener(this);
        t55x7.setOnPreferenceChangeListener(this);
        fdxB.setOnPreferenceChangeListener(this);
        em4026.setOnPreferenceChangeListener(this);
        hitagU.setOnPreferenceChangeListener(this);
        em4305.setOnPreferenceChangeListener(this);

        hidProx.setOnPreferenceChangeListener(this);
        hdxTiris.setOnPreferenceChangeListener(this);
        cotag.setOnPreferenceChangeListener(this);
        ioProx.setOnPreferenceChangeListener(this);
        indala.setOnPreferenceChangeListener(this);
        nexWatch.setOnPreferenceChangeListener(this);
        awid.setOnPreferenceChangeListener(this);
        gProx.setOnPreferenceChangeListener(this);
        pyramid.setOnPreferenceChangeListener(this);
        keri.setOnPreferenceChangeListener(this);
        deister.setOnPreferenceChangeListener(this);
        cardax.setOnPreferenceChangeListener(this);
        nedap.setOnPreferenceChangeListener(this);
        pac.setOnPreferenceChangeListener(this);
        idTeck.setOnPreferenceChangeListener(this);

        ultraProx.setOnPreferenceChangeListener(this);
        ict.setOnPreferenceChangeListener(this);
        isoNas.setOnPreferenceChangeListener(this);

        iso14443a.setOnPreferenceChangeListener(this);
        iso14443b.setOnPreferenceChangeListener(this);
        iso15693.setOnPreferenceChangeListener(this);
        legic.setOnPreferenceChangeListener(this);
        hidIclass.setOnPreferenceChangeListener(this);
        felica.setOnPreferenceChangeListener(this);
        srx.setOnPreferenceChangeListener(this);
        nfcPeerPeer.setOnPreferenceChangeListener(this);
        ble.setOnPreferenceChangeListener(this);
        topaz.setOnPreferenceChangeListener(this);
        cts256512.setOnPreferenceChangeListener(this);

        // Master boxes use click listeners because a click is delivered after the box has toggled,
        // so isChecked already gives the new state to copy to the group.
        allLf.setOnPreferenceClickListener(preference -> onAllLfClick(preference));
        allHf.setOnPreferenceClickListener(preference -> onAllHfClick(preference));

        // Runs after all boxes are bound and listeners set; setChecked does not invoke the change
        // listener, so loading posts no recheck runnables.
        loadProfiles();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Called before the new value is stored, so the changed box's isChecked still shows its old
     * state here; that is why the master box is recomputed by a delayed runnable instead of
     * directly.
     */
    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue)
    {
        // Keys are matched with contains rather than equals, so any key that holds one of these
        // strings falls into that group.
        if (preference instanceof  CheckBoxPreference) {
            /*
             * An LF protocol was changed: re-evaluate the all LF selection
             */
            if ((preference.getKey().contains ("pref_sdm_nf4_rusco")) ||
                (preference.getKey().contains ("pref_sdm_nf4_hitag1")) ||
                (preference.getKey().contains ("pref_sdm_nf4_hitag2")) ||
                (preference.getKey().contains ("pref_sdm_nf4_em4x50")) ||
                (preference.getKey().contains ("pref_sdm_nf4_t55x7")) ||
                (preference.getKey().contains ("pref_sdm_nf4_fdx_b")) ||
                (preference.getKey().contains ("pref_sdm_nf4_em4026")) ||
                (preference.getKey().contains ("pref_sdm_nf4_hitagu")) ||
                (preference.getKey().contains ("pref_sdm_nf4_em4305")) ||

                (preference.getKey().contains ("pref_sdm_nf4_hid_prox")) ||
                (preference.getKey().contains ("pref_sdm_nf4_hdx_tiris")) ||
                (preference.getKey().contains ("pref_sdm_nf4_cotag")) ||
                (preference.getKey().contains ("pref_sdm_nf4_io_prox")) ||
                (preference.getKey().contains ("pref_sdm_nf4_indala")) ||
                (preference.getKey().contains ("pref_sdm_nf4_nexwatch")) ||
                (preference.getKey().contains ("pref_sdm_nf4_awid")) ||
                (preference.getKey().contains ("pref_sdm_nf4_g_prox")) ||
                (preference.getKey().contains ("pref_sdm_nf4_pyramid")) ||
                (preference.getKey().contains ("pref_sdm_nf4_keri")) ||
                (preference.getKey().contains ("pref_sdm_nf4_deister")) ||
                (preference.getKey().contains ("pref_sdm_nf4_cardax")) ||
                (preference.getKey().contains ("pref_sdm_nf4_nedap")) ||
                (preference.getKey().contains ("pref_sdm_nf4_pac")) ||
                (preference.getKey().contains ("pref_sdm_nf4_id_teck")) ||

                (preference.getKey().contains ("pref_sdm_nf4_ultraprox")) ||
                (preference.getKey().contains ("pref_sdm_nf4_ict")) ||
                (preference.getKey().contains ("pref_sdm_nf4_isonas")) ||
                (preference.getKey().contains ("pref_sdm_nf4_deister"))) {

                // No earlier posts are removed, so each change posts its own run; quick repeated
                // toggles just recompute allLf several times from the current boxes. Example: with
                // all 27 LF boxes checked, unchecking keri leaves allLf unchecked after the delay.
                handler.postDelayed(lfRunnable, 500);

                // Returning true lets the box take newValue, which the delayed run then sees.
                return true;
            }

            else if ((preference.getKey().contains("pref_sdm_nf4_14443a")) ||
                     (preference.getKey().contains("pref_sdm_nf4_14443b")) ||
                     (preference.getKey().contains("pref_sdm_nf4_15693")) ||
                     (preference.getKey().contains("pref_sdm_nf4_legic")) ||
                     (preference.getKey().contains("pref_sdm_nf4_hid_iclass")) ||
                     (preference.getKey().contains("pref_sdm_nf4_felica")) ||
                     (preference.getKey().contains("pref_sdm_nf4_srx")) ||
                     (preference.getKey().contains("pref_sdm_nf4_nfc_peer_peer")) ||
                     (preference.getKey().contains("pref_sdm_nf4_ble")) ||
                     (preference.getKey().contains("pref_sdm_nf4_topaz")) ||
                     (preference.getKey().contains("pref_sdm_nf4_cts_256_512"))) {

                // Same delayed recheck for the HF group: unchecking felica while all eleven HF
                // boxes are checked leaves allHf unchecked after the run.
                handler.postDelayed(hfRunnable, 500);

                return true;

            }
        }
        // Reached for non-checkbox preferences and for boxes whose key matches neither list;
        // returning false refuses the change, so such a box keeps its old state.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The cast throws ClassCastException unless the host is
        // NF4ContactlessConfigSettingsActivitySDM; registering here is what lets onBackPressed
        // save the profile.
        NF4ContactlessConfigSettingsActivitySDM activity = (NF4ContactlessConfigSettingsActivitySDM)getActivity();
        activity.setOnBackPressedListener(this);
    }

    /**
     * The factory stores the device address in the argument bundle, which the framework keeps when
     * it recreates the fragment, so onCreate can read it back.
     */
    public static NF4ContactlessConfigSettingsFragmentSDM
    newInstance(String deviceAddress) {
        NF4ContactlessConfigSettingsFragmentSDM contactlessPrefs = new NF4ContactlessConfigSettingsFragmentSDM();

        Bundle args = new Bundle();
        args.putString("deviceAddress", deviceAddress);

        contactlessPrefs.setArguments(args);

        return contactlessPrefs;

    }

    private boolean isAllHfChecked() {

        // True only when all eleven HF boxes are checked; && stops at the first unchecked one.
        return  iso14443a.isChecked() && iso14443b.isChecked() && iso15693.isChecked() && legic.isChecked() &&
                hidIclass.isChecked() && felica.isChecked() && srx.isChecked() && nfcPeerPeer.isChecked() &&
                ble.isChecked() && topaz.isChecked() && cts256512.isChecked();

    }

    /*
     * isAllLfChecked(): check if all LF protocols were enabled
     */
    private boolean isAllLfChecked()
    {
        // Covers the same 27 boxes that setAllLf sets and that the LF branch of onPreferenceChange
        // watches, including ultraProx, ict and isoNas.
        return  rusco.isChecked() && hitag1.isChecked() && hitag2.isChecked() && em4x50.isChecked() && t55x7.isChecked() && fdxB.isChecked() &&
                em4026.isChecked() && hitagU.isChecked() && em4305.isChecked() &&
                hidProx.isChecked() && hdxTiris.isChecked() && cotag.isChecked() && ioProx.isChecked() && indala.isChecked() && nexWatch.isChecked() &&
                awid.isChecked() && gProx.isChecked() && pyramid.isChecked() &&
                keri.isChecked() && deister.isChecked() && cardax.isChecked() && nedap.isChecked() && pac.isChecked() &&
                idTeck.isChecked() && ultraProx.isChecked() && ict.isChecked() && isoNas.isChecked();
    }

    /**
     * Click handler for allHf; returning true marks the click as handled.
     */
    private boolean onAllHfClick(Preference preference) {
        CheckBoxPreference allHfCbo = (CheckBoxPreference) preference;

        setAllHf(allHfCbo.isChecked());

        return true;
    }

    /**
     * setChecked here does not call onPreferenceChange, so no hfRunnable is posted; allHf already
     * holds the state being copied.
     */
    private void setAllHf(boolean checked)
    {
        iso14443a.setChecked(checked);
        iso14443b.setChecked(checked);
        iso15693.setChecked(checked);
        legic.setChecked(checked);
        hidIclass.setChecked(checked);
        felica.setChecked(checked);
        srx.setChecked(checked);
        nfcPeerPeer.setChecked(checked);
        ble.setChecked(checked);
        topaz.setChecked(checked);
        cts256512.setChecked(checked);
    }

    /**
     * Click handler for allLf; the box has already toggled, so its isChecked is the state to
     * spread, and true marks the click as handled.
     */
    private boolean onAllLfClick(Preference preference)
    {
        CheckBoxPreference allLfCbo = (CheckBoxPreference) preference;

        setAllLf(allLfCbo.isChecked());

        return true;
    }

    /**
     * Sets all 27 LF boxes without posting lfRunnable, because setChecked bypasses the change
     * listener.
     */
    private void setAllLf(boolean checked)
    {
        rusco.setChecked(checked);
        hitag1.setChecked(checked);
        hitag2.setChecked(checked);
        em4x50.setChecked(checked);
        t55x7.setChecked(checked);
        fdxB.setChecked(checked);
        em4026.setChecked(checked);
        hitagU.setChecked(checked);
        em4305.setChecked(checked);

        hidProx.setChecked(checked);
        hdxTiris.setChecked(checked);
        cotag.setChecked(checked);
        ioProx.setChecked(checked);
        indala.setChecked(checked);
        nexWatch.setChecked(checked);

        awid.setChecked(checked);
        gProx.setChecked(checked);
        pyramid.setChecked(checked);

        keri.setChecked(checked);
        deister.setChecked(checked);
        cardax.setChecked(checked);
        nedap.setChecked(checked);
        pac.setChecked(checked);
        idTeck.setChecked(checked);

        ultraProx.setChecked(checked);
        ict.setChecked(checked);
        isoNas.setChecked(checked);
    }

    /**
     * Fills the boxes from the profile held by Nf4CredTypeProfileEngine. loadProfile is called
     * first so that profileInfo holds the stored formats; then each format whose type matches a
     * case sets one box.
     */
    private void loadProfiles() {

        Nf4CredTypeProfileEngine profileEngine = Nf4CredTypeProfileEngine.getInstance(getActivity());
        profileEngine.loadProfile();

        ArrayList<Nf4CredTypeBaseFormat> baseFormatList = profileEngine.profileInfo.getFormats();

        // A null or empty format list leaves every box at its state from the XML resource and only
        // writes a log line.
        if ((baseFormatList != null) && (baseFormatList.size() > 0)) {

            for (Nf4CredTypeBaseFormat baseFormat : baseFormatList) {

                // Types with no matching case are skipped, and boxes with no matching format keep
                // their XML state. Profile type names differ from the box names; for example,
                // LFTAG_EM4102 sets rusco and HFTAG_MIFARE sets iso14443a.
                switch(baseFormat.getType()) {

                    case "LFTAG_EM4102":
                        // Only a value of exactly 1 checks a box; 0, 2 or any other value unchecks
                        // it.
                        rusco.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_HITAG1S":
                        hitag1.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_HITAG2":
                        hitag2.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_EM4150":
                        em4x50.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_AT5555":
                        t55x7.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_ISOFDX":
                        fdxB.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_EM4026":
                        em4026.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_HITAGU":
                        hitagU.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_EM4305":
                        em4305.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_HIDPROX":
                        hidProx.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_TIRIS":
                        hdxTiris.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_COTAG":
                        cotag.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_IOPROX":
                        ioProx.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_INDITAG":
                        indala.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_HONEYTAG":
                        nexWatch.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_AWID":
                        awid.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_GPROX":
                        gProx.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_PYRAMID":
                        pyramid.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_KERI":
                        keri.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_DEISTER":
                        deister.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_CARDAX":
                        cardax.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_NEDAP":
                        nedap.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_PAC":
                        pac.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_IDTECK":
                        idTeck.setChecked((baseFormat.getValue() == 1) ? true :false);
                        break;

                    case "LFTAG_ULTRAPROX":
                        ultraProx.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_ICT":
                        ict.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "LFTAG_ISONAS":
                        isoNas.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_MIFARE":
                        iso14443a.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_ISO14443B":
                        iso14443b.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_ISO15693":
                        iso15693.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_LEGIC":
                        legic.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_HIDICLASS":
                        hidIclass.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_FELICA":
                        felica.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_SRX":
                        srx.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_NFCP2P":
                        nfcPeerPeer.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_BLE":
                        ble.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_TOPAZ":
                        topaz.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                    case "HFTAG_CTS":
                        cts256512.setChecked((baseFormat.getValue() == 1) ? true : false);
                        break;

                }
            }
            // The master boxes are computed from the list rather than from the boxes. Example:
            // formats LFTAG_EM4102=1 and LFTAG_KERI=0 give allLf false, and a list with no LFTAG
            // entries gives allLf true.
            allLf.setChecked(isAllLfEnabled(baseFormatList));
            allHf.setChecked(isAllHfEnabled(baseFormatList));


        } else {
            SdmHandler.gLogger.putt("SettingsFragment.initNF4PacsPref no profiles!!!\n");
        }
    }

    /**
     * Returns false at the first entry whose type contains "LFTAG" and whose value is not 1.
     * Otherwise it returns true, including for a null or empty list or one with no LFTAG entries.
     */
    private boolean isAllLfEnabled(ArrayList<Nf4CredTypeBaseFormat> baseFormatList) {
        if ((baseFormatList != null) && (baseFormatList.size() > 0)) {

            for (Nf4CredTypeBaseFormat baseFormat : baseFormatList) {
                if (baseFormat.getType().contains("LFTAG")) {
                    if (baseFormat.getValue() != 1) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Same test for types containing "HFTAG": any such entry with a value other than 1 gives
     * false, and otherwise the result is true.
     */
    private boolean isAllHfEnabled(ArrayList<Nf4CredTypeBaseFormat> baseFormatList) {

        if ((baseFormatList != null) && (baseFormatList.size() > 0)) {

            for (Nf4CredTypeBaseFormat baseFormat : baseFormatList) {
                if (baseFormat.getType().contains("HFTAG")) {
                    if (baseFormat.getValue() != 1) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Writes the box states back into the profile. The profile is loaded again so that profileInfo
     * holds the stored format list; then each matched entry is set to 1 for a checked box or 0
     * otherwise. Entries whose type has no case keep their loaded value.
     */
    private void saveProfile() {

        Nf4CredTypeProfileEngine profileEngine = Nf4CredTypeProfileEngine.getInstance(getActivity());
        profileEngine.loadProfile();

        ArrayList<Nf4CredTypeBaseFormat> baseFormatList = profileEngine.profileInfo.getFormats();

        // With a null or empty list nothing is written and only a log line is emitted.
        if ((baseFormatList != null) && (baseFormatList.size() > 0)) {

            for (Nf4CredTypeBaseFormat baseFormat : baseFormatList) {

                switch(baseFormat.getType()) {
                    case "LFTAG_EM4102":
                        // Each box maps back to the type string that loadProfiles read it from. A
                        // stored value such as 2 loads as unchecked and is therefore saved as 0.
                        baseFormat.setValue((rusco.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_HITAG1S":
                        baseFormat.setValue((hitag1.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_HITAG2":
                        baseFormat.setValue((hitag2.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_EM4150":
                        baseFormat.setValue((em4x50.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_AT5555":
                        baseFormat.setValue((t55x7.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_ISOFDX":
                        baseFormat.setValue((fdxB.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_EM4026":
                        baseFormat.setValue((em4026.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_HITAGU":
                        baseFormat.setValue((hitagU.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_EM4305":
                        baseFormat.setValue((em4305.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_HIDPROX":
                        baseFormat.setValue((hidProx.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_TIRIS":
                        baseFormat.setValue((hdxTiris.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_COTAG":
                        baseFormat.setValue((cotag.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_IOPROX":
                        baseFormat.setValue((ioProx.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_INDITAG":
                        baseFormat.setValue((indala.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_HONEYTAG":
                        baseFormat.setValue((nexWatch.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_AWID":
                        baseFormat.setValue((awid.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_GPROX":
                        baseFormat.setValue((gProx.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_PYRAMID":
                        baseFormat.setValue((pyramid.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_KERI":
                        baseFormat.setValue((keri.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_DEISTER":
                        baseFormat.setValue((deister.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_CARDAX":
                        baseFormat.setValue((cardax.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_NEDAP":
                        baseFormat.setValue((nedap.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_PAC":
                        baseFormat.setValue((pac.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_IDTECK":
                        baseFormat.setValue((idTeck.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_ULTRAPROX":
                        baseFormat.setValue((ultraProx.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_ICT":
                        baseFormat.setValue((ict.isChecked()) ? 1 : 0);
                        break;

                    case "LFTAG_ISONAS":
                        baseFormat.setValue((isoNas.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_MIFARE":
                        baseFormat.setValue((iso14443a.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_ISO14443B":
                        baseFormat.setValue((iso14443b.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_ISO15693":
                        baseFormat.setValue((iso15693.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_LEGIC":
                        baseFormat.setValue((legic.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_HIDICLASS":
                        baseFormat.setValue((hidIclass.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_FELICA":
                        baseFormat.setValue((felica.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_SRX":
                        baseFormat.setValue((srx.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_NFCP2P":
                        baseFormat.setValue((nfcPeerPeer.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_BLE":
                        baseFormat.setValue((ble.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_TOPAZ":
                        baseFormat.setValue((topaz.isChecked()) ? 1 : 0);
                        break;

                    case "HFTAG_CTS":
                        baseFormat.setValue((cts256512.isChecked()) ? 1 : 0);
                        break;
                }
                // Called inside the loop, so the engine's save runs once per entry, right after
                // that entry's value is set.
                profileEngine.saveProfile();

            }
        } else {
            SdmHandler.gLogger.putt("SettingsFragment.saveProfile no profiles!!!\n");
        }
    }

    @Override
    public void onBackPressed() {
        // Saving comes before finish so the boxes are read while the fragment is still alive; the
        // back press is handled by finishing the host activity.
        saveProfile();

        getActivity().finish();
    }
}
