package com.quadelor.main.authorization.models

/**
 * Модель пользователя, который входит через VK: профиль из users.get, e-mail приходит с токеном
 */
class VKUser(val id: String, val name: String, val lastName: String, val photo: String) {

    var email: String? = null
}
