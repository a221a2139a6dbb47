// Replacement of outside code (the core library's order chains): stand-in of the brokerage
// server's order chains, answering in memory from the chains that the host gives it.
package com.dough.tw.orderchain;

import com.dough.trade.model.Account;
import com.dough.trade.service.InMemoryPages;
import com.dough.util.PaginatedResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import tasty.runloop.RunLoop;

/**
 * Holds the accounts' chains. The open chains of some accounts come in pages of the size the host
 * sets, ordered by chain id, each filled on a later turn of the loop.
 */
public class OrderChainService {
    private final List<OrderChain> orderChains = new CopyOnWriteArrayList<>();
    private final InMemoryPages<OrderChain> chainPages;
    private final int pageSize;

    public OrderChainService(RunLoop runLoop, int pageSize) {
        this.chainPages = new InMemoryPages<>(runLoop, Comparator.comparing(OrderChain::getId));
        this.pageSize = pageSize;
    }

    public void addOrderChain(OrderChain orderChain) {
        orderChains.add(orderChain);
    }

    public PaginatedResponse<OrderChain> getAllOpenChains(Collection<Account> accounts) {
        final Set<String> accountNumbers = accounts.stream().map(Account::getAccountNumber).collect(Collectors.toSet());
        return chainPages.firstPage(pageSize, () -> {
            final List<OrderChain> found = new ArrayList<>();
            for (OrderChain orderChain : orderChains) {
                if (accountNumbers.contains(orderChain.getAccountNumber()) && orderChain.getComputedData().isOpen()) {
                    found.add(orderChain);
                }
            }
            return found;
        });
    }

    /**
     * Null after the last page.
     */
    public PaginatedResponse<OrderChain> getOrderChainsNextPage(PaginatedResponse<OrderChain> previous) {
        return chainPages.nextPage(previous);
    }
}
