// Stand-in for the TitlePopup widget (com.yaming.titlepup; no registry serves it). DetailActivity
// only declares a field of this type and a listener it never installs, so the type and its
// listener interface are all there is.
package com.yaming.titlepup;

public class TitlePopup {
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
