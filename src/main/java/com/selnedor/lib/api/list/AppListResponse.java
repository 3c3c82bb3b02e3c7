/*
 * Binds the generic list response payload to a list of AppItem entries.
 */
package com.selnedor.lib.api.list;

import com.selnedor.lib.api.ListResponse;
import com.selnedor.lib.model.detail.AppItem;

import java.util.List;

public class AppListResponse extends ListResponse<List<AppItem>> {
}
