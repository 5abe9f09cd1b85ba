/*
 * Declares user preferences for notifications, horoscope, news comments, theme and font sizes,
 * plus useByDefault, the only member that is not a property.
 */
package com.quadelor.main.repository

interface UserSettings {

    var isGetImportantNotify: Boolean
    var horoscope: String
    var isNeedGeoNotification: Boolean

    var isNotificationVibrateEnabled: Boolean
    var isNotificationSoundEnabled: Boolean
    var isShowNewsComments: Boolean

    var currentThemeId: Int


    var newsFontSize: Int
    var commentsFontSize: Int

    fun useByDefault()

}
