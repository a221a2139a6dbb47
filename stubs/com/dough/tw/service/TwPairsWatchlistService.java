// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// pairs watchlists. The project only hands it on; nothing calls it.
package com.dough.tw.service;

public class TwPairsWatchlistService {
}
