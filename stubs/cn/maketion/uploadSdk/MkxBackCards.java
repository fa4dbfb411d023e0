// Stand-in for the card-scanning service's MkxBackCards: receives the cards of a query.
package cn.maketion.uploadSdk;

public interface MkxBackCards {
    void onBack(int code, String desc, MkxCard[] cards);
}
