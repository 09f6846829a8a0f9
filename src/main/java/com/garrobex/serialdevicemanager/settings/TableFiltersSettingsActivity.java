/*
 * Screen for editing one tag filter table. It loads an existing table and its rows from the
 * "edit_table" extra, or with "create_table" asks for a new table name; with neither it finishes.
 * The rows appear in a ListView through TagFilterAdaptor, which edits the shared row list and
 * calls back here so each change is written through FilterTableManager and the list is refreshed.
 * The mode spinner rewrites the table's mode and saves it at once. While the collect checkbox is
 * on and the screen is resumed, the activity broadcasts that it can take scans, and each scanned
 * tag not already in any table opens the adaptor's add dialog.
 */
package com.garrobex.serialdevicemanager.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garrobex.serialdevicemanager.MainBroadcastActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterMode;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterTable;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterTableManager;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class TableFiltersSettingsActivity
    extends MainBroadcastActivity
  implements TagFilterAdaptor.TagFilterInterface {

  /**
   * The spinner position is used directly as the FilterMode value (fromValue and getMode().value),
   * so this order must match FilterMode; positions 0 and 2 count as blocking modes in the checkbox
   * label.
   */
  public static final String[] FILTER_MODE_NAMES =
      {"BLOCK", "ALLOW", "BLOCK start with", "ALLOW start with", "ALLOW length == N"};

  FilterTableManager tableManager;
  private TagFilterAdaptor adapter;
  Spinner filterSpinner;
  Toolbar toolbar;
  CheckBox collectCheckBox;
  /**
   * Mirrors the collect checkbox; it is loaded from preferences in onCreate and written back only
   * in onPause.
   */
  boolean collectSdm;
  /**
   * Null until a table is loaded or created; adapter is created only once this is set.
   */
  FilterTable currentTable;

  /// filter mode
  int selectedFilterMode = FilterMode.IGNORE.getValue();

  ListView filterListView;
  /**
   * The same list instance is handed to the adaptor, so rows the adaptor adds or removes change
   * this list too. onCreate swaps in the loaded rows before setupAdapter runs.
   */
  public List<FilterTagRow> filterRows = new ArrayList<>();

  boolean destroyed = false;

  /**
   * refresh ui with the new filter row
   */

  private void refreshRows() {
    // Reached only from adaptor callbacks, so adapter is already set here.
    adapter.notifyDataSetChanged();
  }

  /**
   * show dialog when create new table
   */
  private void showCreateTableDialog() {
    // The builder's own button listeners do nothing; the real handlers are attached to the buttons
    // after show(), which stops a click from dismissing the dialog automatically, so it stays open
    // on a bad name.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Create new filter table");
    builder.setCancelable(false);
    final EditText input = new EditText(this);
    builder.setView(input);
    builder.setMessage("Please enter a name of table");
    builder.setPositiveButton("Ok", TableFiltersSettingsActivity::onDialogOk);
    builder.setNegativeButton("Cancel", TableFiltersSettingsActivity::onDialogCancel);
    AlertDialog dialog = builder.show();
    // getButton returns the buttons only once the dialog has been shown, so this must follow
    // show().
    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        .setOnClickListener((view) -> onCreateTableConfirmed(input, dialog, view));
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        .setOnClickListener((view) -> onCreateTableCancelled(dialog, view));
  }

  private static void onDialogOk(DialogInterface dialog, int which) {

  }

  private static void onDialogCancel(DialogInterface dialog, int which) {

  }

  /**
   * set new title
   */
  private void updateTitle() {
    if (currentTable != null) {
      toolbar.setTitle(currentTable.getName());
    }
  }

  /**
   * Does nothing without a table; for a new table it runs again from onCreateTableConfirmed once
   * the name is accepted.
   */
  private void setupAdapter() {
    if (currentTable != null) {
      adapter = new TagFilterAdaptor(this, filterRows, tableManager, currentTable);
      adapter.setListener(this);
      filterListView.setAdapter(adapter);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tag_filters_settings_sdm);

    List<String> strings = Arrays.asList(getResources().getStringArray(R.array.tag_filter_pattern_list_sdm));

    // Launch cases: "edit_table" takes precedence over "create_table", and having neither finishes
    // the screen.
    boolean createTable =  getIntent().getBooleanExtra("create_table", false);
    tableManager = FilterTableManager.getInstance(this);
    String editTable = getIntent().getStringExtra("edit_table");
    if (editTable != null) {
       currentTable = FilterTableManager.getInstance(TableFiltersSettingsActivity.this).getTable(editTable);
       ArrayList<FilterTagRow> filterRows = FilterTableManager.getInstance(TableFiltersSettingsActivity.this).getTableRows(editTable);
       // A null row list keeps the empty list from the field initializer.
       if (filterRows != null) {
         this.filterRows = filterRows;
       }
    }
    else if(createTable){
      showCreateTableDialog();
    }
    else{
      // finish() does not end onCreate; the view setup below still runs.
      finish();
    }

    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // Throws if the theme provides no action bar.
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_sdm);

    /// filter rows
    filterListView = findViewById(R.id.lv_filter);
    /// if empty
    TextView emptyTV = findViewById(android.R.id.empty);
    emptyTV.setText(R.string.tap_plus_to_add_tag_sdm);
    filterListView.setEmptyView(emptyTV);

    /// filter mode spinner
    ArrayAdapter<?> modeAdapter =
        new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item,
            FILTER_MODE_NAMES);
    modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    filterSpinner = findViewById(R.id.spinner_tag_filter);
    filterSpinner.setAdapter(modeAdapter);

    // Shows the table's saved mode, or IGNORE while no table exists yet.
    filterSpinner.setSelection(currentTable != null ? currentTable.getMode().value : selectedFilterMode);
    // A Spinner also reports its initial selection once it is laid out, so this runs on open and
    // saves the table's current mode again. collectCheckBox is assigned later in onCreate, before
    // any layout, so it is set when this runs.
    filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SdmHandler.gLogger.putt(
            "TableFiltersSettingsActivity.filter_spinner. old position=%d new position=%d\n",
            selectedFilterMode, position);
        selectedFilterMode = position;
        if (currentTable != null) {
          currentTable.setMode(FilterMode.fromValue(position));
          persistTable(currentTable);
        }
        // Positions 0 (BLOCK) and 2 (BLOCK start with) get the IGNORE label; every other mode gets
        // ALLOW.
        if (selectedFilterMode == 0 || selectedFilterMode == 2) {
          collectCheckBox.setText("Add tags read to this IGNORE list");
        } else {
          collectCheckBox.setText("Add tags read to this ALLOW list");
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    FloatingActionButton fabAddTag = findViewById(R.id.fab_add_tag);
    fabAddTag.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Position -1 asks the adaptor for a new row with an empty tag and no sound.
        adapter.showEditDialog(-1, "", "", true);
      }
    });
    // Must run before the checkbox is initialized from collectSdm.
    loadCollectSetting();
    collectCheckBox = findViewById(R.id.chBoxTagCollect);
    collectCheckBox.setChecked(collectSdm);
    collectCheckBox.setOnClickListener(this::onCollectCheckClicked);

    setupAdapter();
    updateTitle();
  }

  /**
   * Three outcomes. An empty name shows a toast and keeps the dialog open. A name that is already
   * taken, e.g. "Dock" when "Dock" exists, also keeps it open. Otherwise the table is created in
   * IGNORE mode, saved, and the list and title are set up.
   */
  private void onCreateTableConfirmed(EditText input, AlertDialog dialog, View view) {
    boolean shouldDismissDialog = true;
    if(!TextUtils.isEmpty(input.getText().toString())){
      if(FilterTableManager.getInstance(this).getTable(input.getText().toString()) != null){
        ToastSdm.toastInfo(TableFiltersSettingsActivity.this,"Error.\nTable with name "+input.getText().toString()+" already exist!", Toast.LENGTH_LONG);
        shouldDismissDialog = false;
      }
      else {
        currentTable = new FilterTable(input.getText().toString(), FilterMode.IGNORE, true);
        FilterTableManager.getInstance(TableFiltersSettingsActivity.this).saveTable(currentTable);
        setupAdapter();
        updateTitle();
      }
    }
    else{
      ToastSdm.toastInfo(TableFiltersSettingsActivity.this,"Please enter a name of table", Toast.LENGTH_LONG);
      shouldDismissDialog = false;
    }
    if(shouldDismissDialog){
      dialog.dismiss();
    }
  }

  /**
   * Leaving without a name also leaves the screen, since there is no table to edit.
   */
  private void onCreateTableCancelled(AlertDialog dialog, View view) {
    dialog.dismiss();
    finish();
  }

  /**
   * The new state goes out as a broadcast at once, but it is written to preferences only in
   * onPause.
   */
  private  void onCollectCheckClicked(View view) {
    // Is the view now checked?
    CheckBox checkBox = (CheckBox)view;
    boolean checked = checkBox.isChecked();
    collectSdm = checked;
    sendScanAbility(checked);

    ToastSdm.toastInfo(this, "Scan a tag to add to this list.\nWhen dialog appears accept it.", Toast.LENGTH_LONG);
  }


  @Override
  protected void onPause() {
    // Order on pause: save the collect flag, stop receiving scans, then announce that scans are no
    // longer accepted, so nothing arrives while the screen is hidden.
    saveCollectSetting();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
    sendScanAbility(false);
    super.onPause();
  }

  @Override
  protected void onResume() {
    // Re-registers for scans, and re-announces that it accepts them only when collecting was left
    // on.
    LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, new IntentFilter("scan_data_event"));
    if (collectSdm) {
      sendScanAbility(true);
    }
    super.onResume();
  }

  /**
   * Handles each scan broadcast: the tag ID, address and name come from extras. A tag already in
   * any table shows a toast; any other tag opens the add dialog with its ID filled in.
   */
  private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String tagID = intent.getStringExtra("scan_data");
      String deviceAddr = intent.getStringExtra("device_address");
      String deviceName = intent.getStringExtra("device_name");

      // Scans are ignored until a table exists to add them to.
      if (adapter == null) {
        return;
      }
      if(!FilterTableManager.getInstance(TableFiltersSettingsActivity.this).containsTag(tagID)) {
        adapter.showEditDialog(-1, tagID, "", true);
      }
      else{
        // The toast is posted to the main thread's looper.
        new Handler(Looper.getMainLooper()).post(() -> {
          showDuplicateToast(tagID);
        });
      }
    }
    private void showDuplicateToast(String tagID) {
      ToastSdm.toastInfo(TableFiltersSettingsActivity.this,
          String.format("'%s' is already in list", tagID), Toast.LENGTH_SHORT);
    }
  };


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      // Saves the table before leaving by the toolbar's up arrow; onBackPressed does the same for
      // the back key.
      persistTable(currentTable);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (!destroyed) {
      // Only marks that onDestroy has run.
      destroyed = true;
    }
  }

  @Override
  public void onBackPressed() {
    persistTable(currentTable);
    super.onBackPressed();
  }


  public void  loadCollectSetting() {
    SharedPreferences preferences =
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    // Collecting defaults to off when the key has never been stored.
    collectSdm = preferences.getBoolean("tag_filter_collect_sdm", false);
  }

  public void  saveCollectSetting() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("tag_filter_collect_sdm", collectSdm);
    // commit() writes synchronously before onPause continues.
    editor.commit();
  }

  // request code 1
  public void openRingtonePicker() {
    // Lists notification sounds only; the result comes back in onActivityResult under request code
    // 1.
    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
    startActivityForResult(intent, 1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1){
      // soundLabelView is the adaptor's label in the open edit dialog, or null if no dialog is
      // showing.
      TextView choiceOut = adapter.soundLabelView;
      // A cancelled picker leaves the dialog's pending sound unchanged.
      if (resultCode == Activity.RESULT_OK) {
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        String toneName = "";
        if (uri != null) {
          SdmHandler.gLogger.putt("ACTIVITY_SET_RINGTONE.sound_file_Iri=%s\n", uri.toString());
          toneName =  uri.toString();
          Ringtone tone = RingtoneManager.getRingtone(getApplicationContext(), uri);
          String title = tone.getTitle(getApplicationContext());
          // the picker returns no uri when "None" is chosen
          adapter.applySound(uri);
        }
      }
    }
  }

  @Override
  public void onRowAdded(FilterTagRow row) {
    // The adaptor has already added the row to the shared list; this stores it under the current
    // table.
    FilterTableManager.getInstance(this).addRow(row, currentTable);
    refreshRows();
  }

  @Override
  public void onRowChanged(FilterTagRow row) {
    FilterTableManager.getInstance(this).updateRow(row);
    refreshRows();
  }

  @Override
  public void onRowRemoved(FilterTagRow row) {
    // The adaptor calls this before taking the row out of its list, and the list view redraws
    // later on the main thread.
    FilterTableManager.getInstance(this).removeRow(row);
    refreshRows();
  }

  @Override
  public void onScanStopped() {
    // Reached from the dialog's Disable button: unchecks collecting and announces that scans are
    // no longer accepted.
    collectCheckBox.setChecked(false);
    collectSdm = false;
    sendScanAbility(false);
  }

  void persistTable(FilterTable table) {
    // The row count is only logged; a null table then saves nothing.
    int count = adapter != null ? adapter.getRows().size() : 0;
    SdmHandler.gLogger.putt("TableFiltersSettingsActivity.UpdateDataFilters. size=%d\n", count);
    if (table == null) {
      return;
    }
    FilterTableManager.getInstance(this).saveTable(table);
  }

  void sendScanAbility(boolean active) {
    Intent intent = new Intent("ability_to_receive_scan_event");
    // Receivers read "is_can_receive" to start or stop sending "scan_data_event" broadcasts here.
    intent.putExtra("is_can_receive", active);
    intent.putExtra("mode", 2);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
}
