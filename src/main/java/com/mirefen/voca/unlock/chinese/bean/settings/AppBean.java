package com.mirefen.voca.unlock.chinese.bean.settings;

import androidx.annotation.Keep;

/**
 * One app in a MoreApps group; nothing reads its fields, so it declares none.
 */
@Keep
public class AppBean {
}
