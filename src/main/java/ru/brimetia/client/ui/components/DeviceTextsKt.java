/*
 * Turns a device record into display texts and picks its platform icon. deviceSeenText parses the
 * last-seen timestamp and phrases it through relativeTime. platformName maps a platform string to
 * a label resource, and platformIcon maps it to an icon. deviceSeenText and relativeTime cast
 * their composer argument to q_2, so they need an instance of that type. platformIcon takes no
 * composer and keeps each built icon in a static field, so each icon is constructed only once.
 */
package ru.brimetia.client.ui.components;

import android.text.format.DateUtils;

import java.util.ArrayList;

import o0.a_2;

import q2.h_2;

import r1.q1_2;
import r1.u1_2;
import r1.y_2;

import ru.brimetia.client.R;
import ru.brimetia.client.data.api.DeviceInfo;
import ru.brimetia.client.util.FormatKt;

import app.util.ab;
import app.util.ea;
import app.util.ha;
import app.util.n_2;

import w0.d1_2;
import w0.m_2;
import w0.q_2;
import w0.s_2;

import x1.e_2;
import x1.g_2;
import x1.h0_2;

public final class DeviceTextsKt {

    /** Текст «последняя активность» устройства; без данных — строка account_device_never. */
    public static final String deviceSeenText(DeviceInfo deviceInfo, m_2 composer, int changed) {
        q_2 composerImpl = (q_2) composer;
        composerImpl.X(1173009994);
        d1_2 local = s_2.a;
        // A null result from parseIsoUtcMillis is the only path to the account_device_never text,
        // and any non-null value is treated as epoch milliseconds.
        Long lastSeen = FormatKt.parseIsoUtcMillis(deviceInfo.getLast_seen_at());
        String text;
        if (lastSeen == null) {
            composerImpl.X(1286917764);
            text = n_2.c(composerImpl, R.string.account_device_never);
            composerImpl.p(false);
        } else {
            composerImpl.X(1981174824);
            composerImpl.p(false);
            // The relative phrase is computed first and then passed as the single format argument
            // of account_device_seen, so the seen text always embeds whatever relativeTime
            // returns, including its just-now text.
            text = n_2.b(R.string.account_device_seen, new Object[]{relativeTime(lastSeen.longValue(), composerImpl, 0)}, composerImpl);
        }
        composerImpl.p(false);
        return text;
    }

    /** Локализованное название платформы устройства. */
    public static final String platformName(String platform, m_2 composer, int changed) {
        d1_2 local = s_2.a;
        // Matching is exact and case-sensitive. Only "windows" and "linux" get their own labels,
        // and every other value, such as "Windows", falls back to platform_android. A null
        // platform throws NullPointerException because equals is called on it.
        return n_2.c(composer, platform.equals("windows") ? R.string.platform_windows : platform.equals("linux") ? R.string.platform_linux : R.string.platform_android);
    }

    /** Иконка платформы устройства. */
    public static final g_2 platformIcon(String platform) {
        // Uses the same exact, case-sensitive matching as platformName, but unknown platforms get
        // the result of ab.a() rather than a branch of their own.
        if (platform.equals("windows")) {
            g_2 imageVector = ha.a;
            // The Windows icon is built once: the first call constructs it and stores it in ha.a,
            // and later calls return that stored instance.
            if (imageVector != null) {
                return imageVector;
            }
            e_2 imageVectorBuilder = new e_2("Filled.DesktopWindows", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
            int fillType = h0_2.a;
            long color = y_2.b;
            q1_2 solidColorBrush = new q1_2(color);
            h_2 pathBuilder = new h_2(16);
            pathBuilder.o(20.0f, 3.0f);
            pathBuilder.j(4.0f);
            pathBuilder.g(2.9f, 3.0f, 2.0f, 3.9f, 2.0f, 5.0f);
            pathBuilder.A(10.0f);
            pathBuilder.h(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
            pathBuilder.k(6.0f);
            pathBuilder.A(2.0f);
            pathBuilder.j(8.0f);
            pathBuilder.A(2.0f);
            pathBuilder.k(8.0f);
            pathBuilder.A(-2.0f);
            pathBuilder.k(-2.0f);
            pathBuilder.A(-2.0f);
            pathBuilder.k(6.0f);
            pathBuilder.h(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
            pathBuilder.z(5.0f);
            pathBuilder.g(22.0f, 3.9f, 21.1f, 3.0f, 20.0f, 3.0f);
            pathBuilder.e();
            pathBuilder.o(20.0f, 15.0f);
            pathBuilder.j(4.0f);
            pathBuilder.z(5.0f);
            pathBuilder.j(20.0f);
            pathBuilder.z(15.0f);
            pathBuilder.e();
            e_2.a(imageVectorBuilder, (ArrayList) pathBuilder.c, solidColorBrush);
            g_2 imageVectorBuild = imageVectorBuilder.b();
            // Storing the built vector before returning is what lets the null check above skip the
            // rebuild on every later call.
            ha.a = imageVectorBuild;
            return imageVectorBuild;
        }
        if (platform.equals("linux")) {
            g_2 imageVector2 = ea.a;
            // The Linux icon follows the same build-once pattern, using ea.a as its cache field.
            if (imageVector2 != null) {
                return imageVector2;
            }
            e_2 imageVectorBuilder2 = new e_2("Filled.Computer", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
            int fillType2 = h0_2.a;
            long color2 = y_2.b;
            q1_2 solidColorBrush2 = new q1_2(color2);
            h_2 pathBuilderPathStart = a_2.i(u1_2.Companion, 20.0f, 18.0f);
            pathBuilderPathStart.h(1.1f, 0.0f, 1.99f, -0.9f, 1.99f, -2.0f);
            pathBuilderPathStart.m(22.0f, 6.0f);
            pathBuilderPathStart.h(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
            pathBuilderPathStart.j(4.0f);
            pathBuilderPathStart.h(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
            pathBuilderPathStart.A(10.0f);
            pathBuilderPathStart.h(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
            pathBuilderPathStart.j(0.0f);
            pathBuilderPathStart.A(2.0f);
            pathBuilderPathStart.k(24.0f);
            pathBuilderPathStart.A(-2.0f);
            pathBuilderPathStart.k(-4.0f);
            pathBuilderPathStart.e();
            pathBuilderPathStart.o(4.0f, 6.0f);
            pathBuilderPathStart.k(16.0f);
            pathBuilderPathStart.A(10.0f);
            pathBuilderPathStart.j(4.0f);
            pathBuilderPathStart.z(6.0f);
            pathBuilderPathStart.e();
            e_2.a(imageVectorBuilder2, (ArrayList) pathBuilderPathStart.c, solidColorBrush2);
            g_2 imageVectorBuild2 = imageVectorBuilder2.b();
            // Without this assignment every Linux call would rebuild the path and vector from
            // scratch.
            ea.a = imageVectorBuild2;
            return imageVectorBuild2;
        }
        return ab.a();
    }

    /** «2 ч назад» (DateUtils.getRelativeTimeSpanString). */
    public static final String relativeTime(long time, m_2 composer, int changed) {
        q_2 composerImpl = (q_2) composer;
        composerImpl.X(1523413511);
        d1_2 local = s_2.a;
        // now is read once and used both for the one-minute test and as the reference time for
        // DateUtils, so the two always agree.
        long now = System.currentTimeMillis();
        String text;
        // The absolute difference makes the rule symmetric, so times up to a minute in the future
        // also get time_just_now. For example, a time 30 000 ms before now gives 30 000 < 60 000.
        if (Math.abs(now - time) < 60000L) {
            composerImpl.X(-907360434);
            text = n_2.c(composerImpl, R.string.time_just_now);
            composerImpl.p(false);
        } else {
            composerImpl.X(-907317189);
            composerImpl.p(false);
            // With minResolution 60000, DateUtils reports spans in at least minute units, so a
            // time 7 200 000 ms before now becomes a two-hours-ago phrase in the device locale.
            text = DateUtils.getRelativeTimeSpanString(time, now, 60000L).toString();
        }
        composerImpl.p(false);
        return text;
    }
}
