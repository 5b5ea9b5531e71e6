package com.db.tradingplus.common.services.optionsratestreamer;

import com.db.tradingplus.common.domain.CcyPair;
import com.db.tradingplus.common.domain.FinDate;
import com.db.tradingplus.common.domain.pk.ClientPK;

/**
 * Each subscription is identified by a key the caller chooses, not by a returned handle, so the
 * caller must keep that key to unsubscribe. Both subscribe methods are ended through the same
 * unsubscribe method.
 */
public interface PriceUpdateSignalSubscriber {
	/**
	 * Subscribe spot and option prices for given currency pair and list of dates.
	 *
	 * @param subscriptionKey	caller-supplied key used to unsubscribe
	 * @param ccyPair			currency pair of underlying asset
	 * @param dates				list of option expiry dates
	 * @param buyClient			buy client
	 * @param sellClient		optional sell client
	 *
	 * @see PriceUpdateSignalSubscriber#unsubscribe(Object)
	 */
	void subscribeForOptions(
		Object subscriptionKey, CcyPair ccyPair, FinDate[] dates,
		ClientPK buyClient, ClientPK sellClient);

	/**
	 * Subscribe spot prices for given currency pair.
	 *
	 * @param subscriptionKey	caller-supplied key used to unsubscribe
	 * @param ccyPair			currency pair of underlying asset
	 * @param client			client
	 *
	 * @see PriceUpdateSignalSubscriber#unsubscribe(Object)
	 */
	void subscribeSpotForOptions(Object subscriptionKey, CcyPair ccyPair, ClientPK client);

	/**
	 * Unsubscribe previously subscribed prices. The key must be the same as that
	 * passed on subscription.
	 *
	 * @param subscriptionKey	caller-supplied key used to unsubscribe
	 *
	 * @see PriceUpdateSignalSubscriber#subscribeForOptions(Object, CcyPair, FinDate[], ClientPK, ClientPK)
	 * @see PriceUpdateSignalSubscriber#subscribeSpotForOptions(Object, CcyPair, ClientPK)
	 */
	void unsubscribe(Object subscriptionKey);
}
