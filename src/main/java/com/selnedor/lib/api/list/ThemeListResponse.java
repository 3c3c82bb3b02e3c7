/*
 * Binds the generic list response payload to a list of AdExchangeItem entries.
 */
package com.selnedor.lib.api.list;

import com.selnedor.lib.api.ListResponse;
import com.selnedor.lib.model.remote.AdExchangeItem;

import java.util.List;

public class ThemeListResponse extends ListResponse<List<AdExchangeItem>> {
}
