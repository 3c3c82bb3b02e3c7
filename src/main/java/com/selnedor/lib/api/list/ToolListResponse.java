/*
 * Binds the generic list response payload to a list of LatestAppItem entries.
 */
package com.selnedor.lib.api.list;

import com.selnedor.lib.api.ListResponse;
import com.selnedor.lib.model.remote.LatestAppItem;

import java.util.List;

public class ToolListResponse extends ListResponse<List<LatestAppItem>> {
}
