// Replacement of outside code (the core library's trading utilities): checks on lists of security entries.
package com.dough.trade.util;

import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.OptionChainType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.SimplifiedAssetType;
import com.dough.ui.SecurityEntryAssetTypeFilter;

import java.time.Instant;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class SecurityEntriesUtil {
    private SecurityEntriesUtil() {
    }

    /**
     * The legs that buy or sell to close, in their order.
     */
    public static <T extends ActionSecurityEntry> List<T> getClosingEntries(List<T> entries) {
        return entries.stream()
                .filter(entry -> entry.getAction() == Action.BUY_TO_CLOSE || entry.getAction() == Action.SELL_TO_CLOSE)
                .collect(Collectors.toList());
    }

    /**
     * True when any entry is not an option: a stock, a future, a bond, a crypto currency.
     */
    public static boolean hasUnderlyingEntry(List<? extends SecurityEntry> entries) {
        return entries.stream().anyMatch(entry -> SimplifiedAssetType.UNDERLYING == entry.getSecurity().getSimplifiedAssetType());
    }

    /**
     * The units the entries' quantities stand for, shared by them: the largest multiplier (an
     * option's 100 beside shares' 1); 1 for no entries.
     */
    public static int getMultiplier(List<? extends PositionEntry> entries) {
        return (int) entries.stream().mapToDouble(PositionEntry::getMultiplier).max().orElse(1);
    }

    /**
     * True when any entry is a crypto currency.
     */
    public static boolean isCrypto(List<? extends SecurityEntry> entries) {
        return entries.stream().anyMatch(entry -> entry.getAssetType().isCrypto());
    }

    /**
     * True when any entry's security expired before today (New York).
     */
    public static boolean isAnyExpired(List<? extends SecurityEntry> entries) {
        final LocalDate today = LocalDate.now(TradeUtil.NEW_YORK);
        return entries.stream().map(entry -> entry.getSecurity().getExpirationDate())
                .anyMatch(date -> null != date && date.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate().isBefore(today));
    }

    /**
     * True when every entry opens (or holds) a position.
     */
    public static boolean isOpeningOnly(List<? extends SecurityEntry> entries) {
        return entries.stream().allMatch(SecurityEntry::isOpen);
    }

    /**
     * True for two futures contracts of one product in different months, one long and one short.
     */
    public static boolean isFuturesCalendarSpread(List<? extends SecurityEntry> entries) {
        if (entries.size() != 2) {
            return false;
        }
        final SecurityEntry first = entries.get(0);
        final SecurityEntry second = entries.get(1);
        return AssetType.FUTURES == first.getAssetType() && AssetType.FUTURES == second.getAssetType()
                && !first.getSecurity().equals(second.getSecurity())
                && UnderlyingUtil.translateToUnderlying(first.getSecurity(), null).equals(UnderlyingUtil.translateToUnderlying(second.getSecurity(), null))
                && first.getPositionType() != second.getPositionType();
    }

    /**
     * The entries' securities, each once, in their order.
     */
    public static Set<Security> toSecurities(Collection<? extends SecurityEntry> entries) {
        Set<Security> securities = new LinkedHashSet<>();
        for (SecurityEntry entry : entries) {
            securities.add(entry.getSecurity());
        }
        return securities;
    }

    /**
     * True when the closing leg takes off at most the position's quantity on the position's side:
     * buying to close a short position, selling to close a long one. False with no position.
     */
    public static boolean canClose(ActionSecurityEntry closingEntry, SecurityEntry position) {
        if (null == position) {
            return false;
        }
        PositionType closedSide = closingEntry.getAction() == Action.BUY_TO_CLOSE ? PositionType.SHORT : PositionType.LONG;
        return position.getPositionType() == closedSide && closingEntry.getQuantity().isLessThanOrEqualTo(position.getQuantity());
    }

    /**
     * The entries of options (on stocks or futures), in their order.
     */
    public static <T extends SecurityEntry> List<T> getOptionEntries(List<T> entries) {
        return entries.stream().filter(entry -> !entry.isUnderlyingLike()).collect(Collectors.toList());
    }

    /**
     * True when both lists hold the same securities in the same order with equal quantities, or
     * are both null.
     */
    public static boolean isSameContentAndQuantity(List<? extends SecurityEntry> first, List<? extends SecurityEntry> second) {
        if (null == first || null == second) {
            return first == second;
        }
        if (first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            if (!first.get(i).getSecurity().equals(second.get(i).getSecurity())
                    || !first.get(i).getQuantity().equals(second.get(i).getQuantity())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the filter shows the entry's kind of security: options on stocks, futures and options
     * on them, crypto currencies, bonds, or stocks (every other kind).
     */
    public static boolean isAcceptable(SecurityEntry entry, SecurityEntryAssetTypeFilter filter) {
        final AssetType assetType = entry.getSecurity().getAssetType();
        if (AssetType.OPTION == assetType) {
            return filter.includesOptions();
        }
        if (assetType.isUnderlyingFutures()) {
            return filter.includesFutures();
        }
        if (assetType.isCrypto()) {
            return filter.includesCrypto();
        }
        return AssetType.BOND == assetType ? filter.includesBonds() : filter.includesStocks();
    }

    /**
     * The option entries of one expiration of one chain, in their order.
     */
    public static <T extends SecurityEntry> List<T> getOptionEntries(List<T> entries, Date expirationDate, OptionChainType chainType) {
        return entries.stream().filter(entry -> isOptionEntry(entry, expirationDate, chainType)).collect(Collectors.toList());
    }

    /**
     * True for an option that expires on the date and belongs to a chain of that type.
     */
    public static boolean isOptionEntry(SecurityEntry entry, Date expirationDate, OptionChainType chainType) {
        return !entry.isUnderlyingLike() && expirationDate.equals(entry.getExpirationDate())
                && chainType == OptionChainType.of(entry.getSecurity());
    }

    /**
     * The first entry of the security, or null.
     */
    public static <T extends SecurityEntry> T getEntryForSecurity(List<T> entries, Security security) {
        return entries.stream().filter(entry -> entry.getSecurity().equals(security)).findFirst().orElse(null);
    }

    /**
     * The option legs that open, in their order.
     */
    public static <T extends ActionSecurityEntry> List<T> getOpeningOptionLegs(List<T> legs) {
        return legs.stream().filter(leg -> !leg.isUnderlyingLike() && !leg.getAction().isClose()).collect(Collectors.toList());
    }

    /**
     * The entry that expires last (the first of several on that day); null when none expires.
     */
    public static <T extends SecurityEntry> T getFurthestExpirationEntry(List<T> entries) {
        T furthest = null;
        for (T entry : entries) {
            final Date date = entry.getExpirationDate();
            if (null != date && (null == furthest || date.after(furthest.getExpirationDate()))) {
                furthest = entry;
            }
        }
        return furthest;
    }

    /**
     * The entry that expires first on or after the day of the time (New York; the first of
     * several on that day); null when none does.
     */
    public static <T extends SecurityEntry> T getEntryLowestExpirationDate(List<T> entries, long now) {
        final LocalDate today = Instant.ofEpochMilli(now).atZone(TradeUtil.NEW_YORK).toLocalDate();
        T lowest = null;
        for (T entry : entries) {
            final Date date = entry.getExpirationDate();
            if (null != date && !date.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate().isBefore(today)
                    && (null == lowest || date.before(lowest.getExpirationDate()))) {
                lowest = entry;
            }
        }
        return lowest;
    }
}
