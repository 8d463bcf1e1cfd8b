/*
 * Shows the sign-in form over LoginViewModel. Each text field writes both credentials back through
 * setCredentials, the button calls login, and the error text and the button's loading state come
 * from the view model. When isLoggedIn becomes true, the effect calls onLoggedIn. Whether the
 * password is masked is a remembered local flag, read and written through the two helpers at the
 * top.
 */
package com.drarivan.waleedschool.ui.screens.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drarivan.waleedschool.ui.components.PrimaryButton
import com.drarivan.waleedschool.ui.theme.AppColor

/**
 * Reads the flag that chooses between plain and masked password text.
 */
internal fun isPasswordVisible(passwordVisible: MutableState<Boolean>): Boolean = passwordVisible.value

/**
 * Writes the same flag; the change makes the field recompose with the other transformation.
 */
internal fun setPasswordVisible(passwordVisible: MutableState<Boolean>, visible: Boolean) {
    passwordVisible.value = visible
}

/** Sign-in: calls onLoggedIn once LoginViewModel has stored the session. */
@Composable
fun LoginScreen(onLoggedIn: () -> Unit) {
    val viewModel: LoginViewModel = viewModel()
    val passwordVisible = remember { mutableStateOf(false) }
    // Keyed on isLoggedIn, the effect restarts whenever that value changes between recompositions,
    // and it calls onLoggedIn only when the value is true.
    LaunchedEffect(viewModel.isLoggedIn) { if (viewModel.isLoggedIn) onLoggedIn() }

    Column(
        Modifier.fillMaxSize().background(AppColor.background).statusBarsPadding()
            .verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Icon(Icons.Filled.School, null, Modifier.size(72.dp), tint = AppColor.primary)
        Text("تسجيل الدخول", color = AppColor.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // Each field passes the other field's current value along, since setCredentials takes
        // both.
        OutlinedTextField(
            value = viewModel.username,
            onValueChange = { viewModel.setCredentials(it, viewModel.password) },
            label = { Text("اسم المستخدم") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // VisualTransformation.None shows the typed text and PasswordVisualTransformation masks
        // each character. PasswordVisibilityIcon returns a composable, which the trailing ()
        // invokes inside the button.
        OutlinedTextField(
            value = viewModel.password,
            onValueChange = { viewModel.setCredentials(viewModel.username, it) },
            label = { Text("كلمة المرور") },
            singleLine = true,
            visualTransformation = if (isPasswordVisible(passwordVisible)) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                IconButton(onClick = TogglePasswordVisibility(passwordVisible)) { PasswordVisibilityIcon(passwordVisible)() }
            },
            modifier = Modifier.fillMaxWidth()
        )
        // The red message is drawn only for a non-empty errorMessage, so an empty string hides it.
        if (viewModel.errorMessage.isNotEmpty()) Text(viewModel.errorMessage, color = AppColor.danger, fontSize = 13.sp)
        // login is passed as a function reference, and the view model's isLoading drives the
        // button's loading state.
        PrimaryButton("دخول", onClick = viewModel::login, isLoading = viewModel.isLoading)
    }
}
