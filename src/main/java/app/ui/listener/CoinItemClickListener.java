/*
 * Callback raised when a coin pack in a list is tapped.
 */
package app.ui.listener;

import app.ui.model.CoinPack;

public interface CoinItemClickListener {

    void onCoinItemClick(CoinPack coinPack, int position);
}
