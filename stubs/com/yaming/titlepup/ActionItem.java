// Stand-in for TitlePopup's ActionItem (com.yaming.titlepup): an entry of the popup. The app only
// names the type, in the listener DetailActivity never installs.
package com.yaming.titlepup;

public class ActionItem {
}
