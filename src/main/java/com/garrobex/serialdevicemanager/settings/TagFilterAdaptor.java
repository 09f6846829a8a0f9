/*
 * Renders the rows of a filter table (row number, enabled icon, tag and sound title) and hosts the
 * one add-or-edit dialog. Clicks and dialog results change the row list it shares with the
 * activity and then report through TagFilterInterface; the adaptor itself uses FilterTableManager
 * only for duplicate checks. The open dialog's state, held in dialogOpen, filterValueInput,
 * soundLabelView and pendingSoundUri, is shared by showEditDialog, the ringtone result path
 * through applySound, and the button handlers, and is cleared whenever the dialog closes. Picking
 * a sound casts the activity to TableFiltersSettingsActivity, so it must be one.
 */
package com.garrobex.serialdevicemanager.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterTable;
import com.garrobex.serialdevicemanager.settings.filtertablemanager.FilterTableManager;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;

import java.util.List;

/**
 * Adaptor listing the tag filter rows of a filter table
 */
public class TagFilterAdaptor
    extends ArrayAdapter<FilterTagRow>
{

  private Activity activity;
  /**
   * The sound label of the open dialog, which the activity's picker result updates; null when no
   * dialog is open.
   */
  public TextView soundLabelView =  null;
  /**
   * Only one dialog exists at a time; while it is open, further scans only fill an empty tag
   * field.
   */
  boolean dialogOpen = false;
  EditText filterValueInput;
  FilterTableManager tableManager;

  List<FilterTagRow> rows;

  /**
   * Sound URI chosen in the current dialog; an empty string means no sound.
   */
  String pendingSoundUri = "";

  /**
   * Must be set through setListener before any row is added, changed or removed.
   */
  TagFilterInterface listener = null;

  public interface TagFilterInterface {
    void onRowAdded(FilterTagRow row);

    void onRowChanged(FilterTagRow row);

    void onRowRemoved(FilterTagRow row);

    void onScanStopped();
  }

  public TagFilterAdaptor(Activity activity,   List<FilterTagRow> rows, FilterTableManager tableManager, FilterTable currentTable) {
    super(activity, R.layout.activity_tag_filters_settings_sdm, rows);
    this.activity = activity;
    this.rows = rows;
    this.tableManager = tableManager;
  }

  static class ViewHolder {
    private TextView nameView;
    private ImageView filterIcon;
    private TextView epcView;
    private ImageView deleteButton;
    private TextView soundView;

  }

  // ok button clicked
  private void saveRow(int position, CheckBox cbEnable, DialogInterface arg0, int arg1) {
    // Upper-cases the entered tag, e.g. "e2001a" becomes "E2001A". An empty tag saves nothing.
    // Position -1 adds a new row unless the tag is already in any table; any other position edits
    // that row in place.
    dialogOpen = false;
    soundLabelView = null;
    String pattern = "";
    if (this.filterValueInput != null) {
      pattern = this.filterValueInput.getText().toString().toUpperCase();
    }

    if (pattern.length() == 0) {
      this.pendingSoundUri = "";
      this.filterValueInput = null;
      return;
    }

    if (position == -1) {
      if(tableManager.containsTag(pattern)) {
        showToast( String.format("'%s' is already in filter tables", pattern), null);
        this.pendingSoundUri = "";
        this.filterValueInput = null;
        return;
      }
      // The new row takes the sound picked in this dialog and the checkbox state.
      FilterTagRow row = new FilterTagRow(pattern, this.pendingSoundUri, cbEnable.isChecked());
      // Also add it to our adaptor
      rows.add(row);
      listener.onRowAdded(row);
    }
    else if (position >= 0) {
      FilterTagRow row = rows.get(position);
      row.setEnabled(cbEnable.isChecked());
      row.setTagId(this.filterValueInput.getText().toString());
      row.setSound(this.pendingSoundUri);
      // Puts back the same object that was changed in place, then reports it so the activity saves
      // it.
      rows.set(position, row);
      listener.onRowChanged(row);
    }

    // reset the media path
    this.pendingSoundUri = "";
    this.filterValueInput = null;
  }

  // cancel btn clicked
  private void onNegativeClicked(DialogInterface arg0, int arg1) {
    soundLabelView =  null;
    dialogOpen = false;
    this.pendingSoundUri = "";
    this.filterValueInput = null;
  }


  private void onEditClicked(int position, View v) {
    // Opens the dialog filled with this row's tag, sound and enabled state.
    FilterTagRow row = rows.get(position);
    showEditDialog(position, row.getTagId(), row.getSound(), row.isEnabled());
  }

// sound setting clicked
  private void onSoundPickClicked(View view) {
    ((TableFiltersSettingsActivity) activity).openRingtonePicker();
  }

  // disable button clicked
  private void onDisableDialogClicked(DialogInterface dialog, int which) {
    // The button also closes the dialog; on API 17 and later onDialogDismissed then clears its
    // state.
    listener.onScanStopped();
  }

  private void onRemoveClicked(int position,   View view) {
    // The index is checked first, and the listener hears about the row before it leaves the shared
    // list.
    if (position >= 0 && position < rows.size()) {
      FilterTagRow row = rows.get(position);
      SdmHandler.gLogger.putt("OnClick.Remove pos:%d Enable:%B  EPC:%s\n", position,
          row.isEnabled(), row.getTagId());
      listener.onRowRemoved(row);
      rows.remove(position);
    }
  }

  public void setListener(TagFilterInterface listener) {
    this.listener = listener;
  }

  /**
   * Flips the enabled flag in place; the activity saves the row and refreshes the list, which
   * redraws the icon.
   */
  private void onToggleClicked(int position, View view) {
    FilterTagRow row = rows.get(position);
    row.setEnabled(!row.isEnabled());
    SdmHandler.gLogger.putt("OnClick.Filter pos:%d Enable:%B  EPC:%s\n", position, row.isEnabled(),
        row.getTagId());
    rows.set(position, row);
    listener.onRowChanged(row);

  }
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TagFilterAdaptor.ViewHolder holder;
    // Views are recycled through a ViewHolder kept in the view's tag, so findViewById runs only
    // when a row view is first inflated.
    if (convertView == null) {
      convertView = this.activity.getLayoutInflater().inflate(R.layout.row_filter_item_sdm, parent, false);
      holder = new TagFilterAdaptor.ViewHolder();

      holder.nameView = convertView.findViewById(R.id.TVN);
      holder.filterIcon = convertView.findViewById(R.id.IVfilter);
      holder.epcView = convertView.findViewById(R.id.ET_EPC);
      holder.deleteButton = convertView.findViewById(R.id.IVdel);
      holder.soundView = convertView.findViewById(R.id.tv_tag_sound);
      convertView.setTag(holder);
    }
    else {
      holder = (TagFilterAdaptor.ViewHolder) convertView.getTag();
    }

    // Listeners are bound again on every call because a recycled view may now show a different
    // position.
    holder.filterIcon.setOnClickListener((view) -> onToggleClicked(position, view));
    View.OnClickListener editClick = (view) -> onEditClicked(position, view);
    holder.epcView.setOnClickListener(editClick);
    holder.soundView.setOnClickListener(editClick);
    holder.deleteButton.setOnClickListener((view) -> onRemoveClicked(position, view));

    FilterTagRow row = rows.get(position);
    // Rows are numbered from 1.
    holder.nameView.setText(String.format("%s", position + 1));
    if (row.isEnabled()) {
      holder.filterIcon.setImageResource(R.drawable.ic_filter);
    }
    else {
      holder.filterIcon.setImageResource(R.drawable.ic_filter_off);
    }

    holder.epcView.setText("Tag:" + row.getTagId());

    holder.deleteButton.setImageResource(R.drawable.ic_remove_circle);

    // A null sound is stored back as an empty string, so later length checks are safe.
    if (row.getSound() == null) {
      row.setSound("");
    }
    // Check for notification ringtone path
    if (row.getSound().length() > 0) {
      Uri soundFileUri = Uri.parse(row.getSound());
      Ringtone tone = RingtoneManager.getRingtone(activity.getApplicationContext(), soundFileUri);
      // getRingtone can return null, for example for a sound that is no longer available; the
      // label then ends in an empty title.
      String toneName = tone != null ? tone.getTitle(activity.getApplicationContext()) : "";
      holder.soundView.setText("Sound:" +  toneName);
    }
    else {
      holder.soundView.setText("");
    }
    return convertView;
  }

  public List<FilterTagRow> getRows() {
      return rows;
  }

  public void applySound(Uri uri) {
    // Stores the picked URI for saveRow to use when OK is pressed, and shows its title if a dialog
    // label is present.
    this.pendingSoundUri = uri.toString();
    Ringtone tone = RingtoneManager.getRingtone(activity.getApplicationContext(), uri);
    String title = tone.getTitle(activity.getApplicationContext());
    if (this.soundLabelView != null) {
      this.soundLabelView.setText(title);
    }
  }

  public void showEditDialog(int position, String value, String soundUri, boolean enableIt) {
    // A new row whose tag is already in any table is refused before any dialog opens.
    if (position == -1) {
     if(tableManager.containsTag(value)) {
       showToast(String.format("'%s' is already in filter tables", value), null);
       return;
     }
    }
    if (dialogOpen) {
      // dialogue already open. Just overwrite filter value field with latest read if it is still empty
      if (this.filterValueInput != null && this.filterValueInput.getText().toString().length() != 0) {
        return;
      }
      assert  (this.filterValueInput != null);
      this.filterValueInput.setText(value);
      return;
    }
    dialogOpen = true;
    // Null inputs become empty strings, so the length checks below are safe.
    value = value == null? "" : value;
    soundUri = soundUri == null? "" : soundUri;
  
    SdmHandler.gLogger.putt("TagFilterAdaptor.showAlertEgit[position: %d] %s, %s, %B\n", position,
        value, soundUri, enableIt);
    

    AlertDialog.Builder filterDialogBuilder = new AlertDialog.Builder(activity);
    filterDialogBuilder.setCancelable(false);
    LinearLayout layout =
        (LinearLayout) activity.getLayoutInflater().inflate(R.layout.filter_edit_dialog, null);
    filterDialogBuilder.setView(layout);
    // AlertDialog.Builder.setOnDismissListener exists from API 17, so below that only the button
    // handlers clear the dialog state.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      filterDialogBuilder.setOnDismissListener(this::onDialogDismissed);
    }

    TextView labelSound = layout.findViewById(R.id.tv_tag_sound_label);

    this.filterValueInput = layout.findViewById(R.id.et_tag_value);
    TextView sound = layout.findViewById(R.id.tv_tag_value_sound);
    CheckBox cbEnable = layout.findViewById(R.id.chb_enabled);
    // Forces typed text to upper case as it is entered.
    this.filterValueInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

    cbEnable.setChecked(enableIt);
    this.filterValueInput.setText(value);
    // Starts the pending sound from the row being edited, so pressing OK without picking keeps the
    // row's current sound.
    this.pendingSoundUri = soundUri;

    String tone_label = "";
    if (soundUri.length() > 0) {
      Uri soundFileUri = Uri.parse(soundUri);
      Ringtone tone =
          RingtoneManager.getRingtone(activity.getApplicationContext(), soundFileUri);
      tone_label = tone != null ? tone.getTitle(activity.getApplicationContext()) : "";
    }
    sound.setText(tone_label);

    // Published so that applySound, called from the activity's picker result, can update this
    // label.
    this.soundLabelView = sound;
    View.OnClickListener openSoundChoice = (view) -> onSoundPickClicked(view);

    sound.setOnClickListener(openSoundChoice);
    labelSound.setOnClickListener(openSoundChoice);
  
    filterDialogBuilder.setPositiveButton(android.R.string.ok, null);
    filterDialogBuilder.setNegativeButton(android.R.string.cancel, null);
    filterDialogBuilder.setNeutralButton("Disable", null);
    // These calls replace the null listeners set just above.
    filterDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> saveRow(position, cbEnable, dialog, which));
    filterDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) ->onNegativeClicked(dialog, which));
    filterDialogBuilder.setNeutralButton("Disable", (dialog, which) -> onDisableDialogClicked(dialog, which));
    filterDialogBuilder.show();
  }

  private void onDialogDismissed(final DialogInterface dialog) {
    // Clears all dialog state, including after any button closes the dialog, so the next
    // showEditDialog opens a new one.
    dialogOpen = false;
    this.filterValueInput = null;
    this.soundLabelView =  null;
    this.pendingSoundUri = "";
  }

  public void showToast(String msg, String title) {
    // Only msg is shown; title is not used.
    ToastSdm.toastInfo(this.activity, msg, Toast.LENGTH_LONG);
  }

}
