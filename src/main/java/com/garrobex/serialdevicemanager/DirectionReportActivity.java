package com.garrobex.serialdevicemanager;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.llrp.DirectionReportItem;
import com.garrobex.serialdevicemanager.llrp.LrpDirectionEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Direction report of the LLRP reader of the "address" extra: each tag with the sector and time
 * it entered, where it was last read, and where and when it left. While shown, it takes the
 * reader's direction reports (through its own LrpDirectionEngine) from SioLLRP's engine.
 */
public class DirectionReportActivity extends MainBroadcastActivity implements LrpDirectionEngine.iDirectionEngine {
	String address;
	LrpDirectionEngine directionEngine;
	ArrayList<String> rows = new ArrayList<>();
	ArrayAdapter<String> adapter;
	TextView tagsCountText;
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_direction_report_sdm);

		address = getIntent().getStringExtra("address");
		SdmHandler.gLogger.putt("DirectionReportActivity.onCreate. Address: %s\n", address);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setSubtitle(address);

		tagsCountText = findViewById(R.id.tvDirectionTagsCount);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
		ListView listView = findViewById(R.id.lvDirectionReport);
		listView.setAdapter(adapter);

		directionEngine = new LrpDirectionEngine(this, address, LrpDirectionEngine.POST_TYPE_EPC, this);
		directionEngine.init();
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		directionEngine.enableAbilityReceiveLlrpDirection();
	}

	@Override
	protected void onPause() {
		super.onPause();
		directionEngine.disableAbilityReceiveLlrpDirection();
	}

	@Override
	public void onDestroy() {
		SdmHandler.gLogger.putt("DirectionReportActivity.onDestroy\n");
		directionEngine.deinit();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void OnDirectionData(int code, DirectionReportItem item) {
		refresh();
	}

	/** One row a tag, newest first, as the engine keeps them. */
	void refresh() {
		rows.clear();
		for (DirectionReportItem item : directionEngine.getDirectionEngineList()) {
			String row = String.format("%s\nEntry: sector %d %s   Last: sector %d %s",
					item.getEpc_data(), item.getEntrySector(), timeFormat.format(item.getEntryDate()),
					item.getCurrentSector(), timeFormat.format(item.getCurrentDate()));
			if (item.getStatus() == 1)
				row += String.format("\nExit: sector %d %s", item.getExitSector(), timeFormat.format(item.getExitDate()));
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
		tagsCountText.setText(String.format("Tags: %d", rows.size()));
	}
}
