package com.selnedor.lib.api.list;

import com.selnedor.lib.api.ListResponse;
import com.selnedor.lib.model.remote.AppListItem;

import java.util.List;

public class AppListResponse extends ListResponse<List<AppListItem>> {
}
