package com.ipaulpro.afilechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Stand-in for aFileChooser's chooser screen (the library is not served): lists a folder, starting
 * at the external storage; a folder opens, a file is returned as the result's data URI.
 */
public class FileChooserActivity extends ListActivity {

	private List<File> files;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(Environment.getExternalStorageDirectory());
	}

	private void show(final File folder) {
		files = FileUtils.getFileList(folder.getAbsolutePath());
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (final File file : files) {
			adapter.add(file.getName());
		}
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(final ListView list, final View view, final int position, final long id) {
		final File file = files.get(position);
		if (file.isDirectory()) {
			show(file);
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			finish();
		}
	}
}
