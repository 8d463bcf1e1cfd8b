/*
 * Shows a full-screen launch view that fades in the school's logo and name, then hands control
 * back through onFinished after a fixed wait. The school name and logo path come from
 * SessionManager. When AppConfig.buildFileUrl gives no usable URL for the logo, a school icon in a
 * translucent circle is drawn instead. One LaunchedEffect drives both the fade target and the
 * timer, and the caller decides what screen follows.
 */
package com.drarivan.waleedschool.ui.screens.splash

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.drarivan.waleedschool.core.AppConfig
import com.drarivan.waleedschool.core.storage.SessionManager
import com.drarivan.waleedschool.ui.components.heroGradient
import com.drarivan.waleedschool.ui.theme.AppColor
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onFinished: () -> Unit) {
    // A fixed Arabic title is shown whenever the session holds no school name.
    val schoolName = SessionManager.schoolName ?: "نظام المدرسة الذكي"
    val schoolLogo = SessionManager.schoolLogo

    // Starting at 0.5 rather than 0 keeps the branding visible on the first frame. Setting it to 1
    // makes animateFloatAsState ease from 0.5 to 1 over 1200 ms.
    var opacity by remember { mutableFloatStateOf(0.5f) }
    val animatedOpacity by animateFloatAsState(
        targetValue = opacity,
        animationSpec = tween(1200),
        label = "splashOpacity"
    )

    // Keyed on Unit, this runs once when the screen enters composition, not on each recomposition.
    // The 2500 ms delay outlasts the 1200 ms fade, so the branding stays fully opaque for about
    // 1.3 s before onFinished runs. If the screen leaves composition first, the coroutine is
    // cancelled and onFinished is never called.
    LaunchedEffect(Unit) {
        opacity = 1f
        delay(2500)
        onFinished()
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(heroGradient()),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer and the one below carry equal weights, so they split the leftover height
            // evenly and center the branding block above the bottom credits.
            Spacer(Modifier.weight(1f))

            Column(
                modifier = Modifier.alpha(animatedOpacity),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // schoolLogo may be null here, and a null or empty result from buildFileUrl both
                // lead to the icon fallback.
                val logoUrl = AppConfig.buildFileUrl(schoolLogo)
                if (!logoUrl.isNullOrEmpty()) {
                    AsyncImage(
                        model = logoUrl,
                        contentDescription = null,
                        modifier = Modifier.size(120.dp).clip(CircleShape)
                    )
                } else {
                    Box(
                        Modifier.size(130.dp).clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.12f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Default.School, null, Modifier.size(70.dp), tint = Color.White)
                    }
                }
                Text(
                    schoolName,
                    color = Color.White,
                    fontSize = 25.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
            }

            Spacer(Modifier.weight(1f))

            // This credit block sits outside the alpha modifier, so it appears at full opacity
            // from the start instead of fading in with the branding.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                Text("تصميم وتطوير", color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
                Text("سامر خليل", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text("0500000000", color = AppColor.goldLight, fontSize = 14.sp)
            }
        }
    }
}
