/*
 * Presents image folders as a vertical list. Construction inflates the layout and wires a
 * RecyclerView to a FolderAdapter that receives the caller's ImageFilesCallback. Callers then push
 * the folder map in through setAdapterList, which works any time after construction because the
 * adapter already exists by then.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.FolderAdapter;
import com.landedor.ui.listener.ImageFilesCallback;
import com.landedor.ui.model.ImageFileEntity;

import java.util.ArrayList;
import java.util.Map;

public class ChooseImageFolderUI extends FrameLayout {

	private Context context;
	private RecyclerView recyclerView;
	private FolderAdapter adapter;
	private ImageFilesCallback folderListener;
	
	public ChooseImageFolderUI(Context context, ImageFilesCallback folderListener) {
		super(context);
		this.context = context;
		this.folderListener = folderListener;
		View.inflate(context, R.layout.activity_choose_imgfolder, this);
		initRecyclerView();
	}
	
	private void initRecyclerView() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		adapter = new FolderAdapter(context, folderListener);
		recyclerView.setAdapter(adapter);
	}
	
	/**
	 * Hands the whole folder-to-images map to the adapter in one call; how a null or empty map is
	 * shown is decided by FolderAdapter.
	 */
	public void setAdapterList(Map<String, ArrayList<ImageFileEntity>> folders) {
		adapter.setFolderImages(folders);
	}

}
