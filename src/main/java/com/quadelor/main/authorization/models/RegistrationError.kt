package com.quadelor.main.authorization.models

/**
 * Ошибка, возникшая при заполнении формы при регистрации
 */
class RegistrationError(val errors: List<String>): Error("Errors in registration\n$errors") {
}
