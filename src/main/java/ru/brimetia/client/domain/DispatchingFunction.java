/*
 * Implements many unrelated one-argument lambdas in one class and picks the body by the selector
 * fixed at construction. Each case casts its argument to the type that case expects and delegates
 * to a static helper or returns a derived value. An argument of the wrong type for the selector
 * fails with ClassCastException. Callers must pair each selector with the argument type of its
 * case, because nothing checks that pairing before the cast.
 */
package ru.brimetia.client.domain;

import java.util.Map;

import animation.SlideState;

import functions.OneArgFunction;

import semantics.ResourceHolder;

import ru.brimetia.client.data.api.Notice;
import ru.brimetia.client.data.db.ServerEntity;
import ru.brimetia.client.domain.model.ApiProxy;
import ru.brimetia.client.service.BalancerStatusText;
import ru.brimetia.client.service.TileAdder;
import ru.brimetia.client.service.TunnelProbeRaceKt;
import ru.brimetia.client.ui.screens.AccountScreenKt;
import ru.brimetia.client.ui.screens.AppEntry;
import ru.brimetia.client.ui.screens.AppsScreenKt;
import ru.brimetia.client.ui.screens.DirectAppsScreenKt;
import ru.brimetia.client.ui.screens.GlassHomeMaterialKt;
import ru.brimetia.client.ui.screens.HomeScreenKt;
import ru.brimetia.client.ui.screens.NoticesScreenKt;
import ru.brimetia.client.ui.screens.OnboardingScreenKt;
import ru.brimetia.client.ui.screens.PaymentScreenKt;
import ru.brimetia.client.ui.screens.ServersScreenKt;

import nodes.NodeReader;

import text.RedactionMatch;

import helpers.FunctionHelper;

/**
 * Single-argument function that forwards to one of several functions chosen by index.
 */
public final class DispatchingFunction implements OneArgFunction {
	/**
	 * Fixed at construction; it alone decides which case invoke runs.
	 */
	public final int selector;

	public DispatchingFunction(int i) {
		this.selector = i;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (selector) {
			case 0: {
				// AutoSelectEngine.probeOrder's rank: pinged servers, then never-pinged ones, then
				// the rest.
				long pingMs = ((ServerEntity) obj).getPingMs();
				// For example, 42 ms ranks 0, -1 ranks 1, and 0 or any other negative value ranks
				// 2.
				return pingMs > 0L ? 0 : pingMs == -1L ? 1 : 2;
			}
			case 1:
				// The raw ping is boxed to Long unchanged, including the -1 that case 0 ranks
				// separately.
				return ((ServerEntity) obj).getPingMs();
			case 2:
				return ApiProxy.Companion.hexByte((Byte) obj);
			case 3:
				// The raw Map.Entry cast checks only the entry type, not its key and value types;
				// cases 4 and 5 do the same.
				return BalancerStatusText.compactLine((Map.Entry) obj);
			case 4:
				return BalancerStatusText.picksLine((Map.Entry) obj);
			case 5:
				return BalancerStatusText.fullLine((Map.Entry) obj);
			case 6:
				return TileAdder.acceptResult((Boolean) obj);
			case 7:
				return TunnelProbeRaceKt.redactMatch((RedactionMatch) obj);
			case 8:
				// Many cases take a ResourceHolder, so the wrong selector with a ResourceHolder
				// casts without error but runs another screen's helper.
				return AccountScreenKt.accountSectionHeading((ResourceHolder) obj);
			case 9:
				return AccountScreenKt.subscriptionCardAction((ResourceHolder) obj);
			case 10:
				return AppsScreenKt.appKey((AppEntry) obj);
			case 11:
				return DirectAppsScreenKt.packageKeyOf((FunctionHelper) obj);
			case 12:
				return GlassHomeMaterialKt.setTabHeaderSemantics((ResourceHolder) obj);
			case 13:
				return HomeScreenKt.showConnectionStatusIcon((ResourceHolder) obj);
			case 14:
				return HomeScreenKt.showFastestConnectionHeader((ResourceHolder) obj);
			case 15:
				return HomeScreenKt.showFastestConnectionRow((ResourceHolder) obj);
			case 16:
				return HomeScreenKt.showConnectionMetric((ResourceHolder) obj);
			case 17:
				return NoticesScreenKt.noticeKey((Notice) obj);
			case 18:
				return OnboardingScreenKt.createSlideTransform((SlideState) obj);
			case 19:
				return OnboardingScreenKt.halfOffset((Integer) obj);
			case 20:
				return OnboardingScreenKt.identityIndex((Integer) obj);
			case 21:
				return PaymentScreenKt.clearHeadingSemantics((ResourceHolder) obj);
			case 22:
				return PaymentScreenKt.clearHeaderSemantics((ResourceHolder) obj);
			case 23:
				return PaymentScreenKt.clearSummarySemantics((ResourceHolder) obj);
			case 24:
				return ServersScreenKt.serversScreenSpacer((ResourceHolder) obj);
			case 25:
				return ServersScreenKt.serverFlagTileSpacer((ResourceHolder) obj);
			case 26:
				return ServersScreenKt.serversHeaderSection((ResourceHolder) obj);
			case 27:
				return ServersScreenKt.serversHeaderPadding((ResourceHolder) obj);
			case 28:
				// The only case that takes a NodeReader.
				return ServersScreenKt.serversHeaderLayout((NodeReader) obj);
			// Reached for selector 29 and for every value not listed, negatives included, so an
			// unknown selector runs this case and casts its argument to ServerEntity.
			default:
				return ServersScreenKt.serverItemKey((ServerEntity) obj);
		}
	}
}
