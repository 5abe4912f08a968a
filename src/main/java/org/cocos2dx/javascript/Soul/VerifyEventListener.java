/*
 * Callbacks that report the server's verify result for one purchase token.
 */
package org.cocos2dx.javascript.Soul;

/**
 * 服务器验单结果
 */
public interface VerifyEventListener {
    void onVerifySuc(String token, String productId, String orderId, int purchaseType);

    void onVerifyFail(String token, String productId);
}
