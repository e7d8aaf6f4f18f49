// Stand-in for EaseUI (Hyphenate), which no registry serves: only the type of a field that is never set, so it has no members.
package com.hyphenate.easeui;

public class EaseUI {
}
