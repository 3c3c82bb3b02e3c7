/*
 * Shows up to forty recent apps, as filtered by InstalledAppManager, in a grid backed by
 * ToolGridAdapter. The list lives in a static field shared across fragment instances: the first
 * view creation requests it from ApiService, and later ones reuse the cached entries without a
 * network call. The API callback replaces the static list with the filtered result and refreshes
 * the adapter. onCreateView must create the adapter before loadTools runs, since both branches of
 * loadTools use it.
 */
package com.selnedor.lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.api.ApiCallback;
import com.selnedor.lib.api.ApiService;
import com.selnedor.lib.api.list.ToolListResponse;
import com.selnedor.lib.apps.InstalledAppManager;
import com.selnedor.lib.model.remote.LatestAppItem;

import java.util.LinkedList;
import java.util.List;

public class ToolsFragment extends Fragment {

    /**
     * An empty list triggers a fresh request in loadTools; a non-empty one is reused as is.
     */
    private static List<LatestAppItem> tools = new LinkedList<>();
    Context context;
    ToolGridAdapter adapter;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_tools, container, false);

        // The adapter starts with the current static list, possibly empty, before loadTools may
        // replace it.
        adapter = new ToolGridAdapter(context, tools);

        loadTools();

        ((GridView) view.findViewById(R.id.gridViewTools)).setAdapter(adapter);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    public void loadTools() {
        // Cached branch: rebinds the existing list without any request.
        if (tools.size() > 0) {
            adapter.setItems(tools);
            adapter.notifyDataSetChanged();
        } else {
            tools.clear();
            // 10 * 4 asks for forty items.
            ApiService.getLatestApps(10 * 4, new ApiCallback<ToolListResponse>() {
                @Override
                public void onSuccess(ToolListResponse response) {
                    if (response != null && response.isSuccess()) {
                        // The adapter gets the same new list reference via setItems. A null or
                        // unsuccessful response leaves the list empty, so the next view creation
                        // requests again.
                        tools = InstalledAppManager.filterUninstalledLatestApps(response.getData());
                        adapter.setItems(tools);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(String errorMessage, String[] errors) {
                    try {
                        // Shows the error only while attached to an activity that is not
                        // finishing; if showing throws, the message is logged instead.
                        if (getActivity() != null && !getActivity().isFinishing())
                            Toast.makeText(getActivity(), " errorMessage " + errorMessage, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.log(" errorMessage " + errorMessage);
                    }
                }
            });
        }
    }
}
