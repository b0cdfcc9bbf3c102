/*
 * Describes one goods item with an original price, a current price, a String skuId, a goodsName
 * and an imageUrl. The accessors read and replace the public fields unchanged, and the object is
 * not Serializable.
 */
package com.raldaren.jtcard.entity;

/**
 * 金币商品实体类对象
 */
public class TJGoodsEntity {
    // 商品原价
    public double originPrice;
    // 商品现价
    public double currentPrice;
    // 商品Id
    public String skuId;
    // 商品名称
    public String goodsName;
    // 图片地址
    public String imageUrl;

    /**
     * Prices are doubles, so a value such as 0.1 is held as a binary approximation, and nothing
     * keeps currentPrice at or below originPrice.
     */
    public double getCurrentPrice() {
        return currentPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setCurrentPrice(double newCurrentPrice) {
        currentPrice = newCurrentPrice;
    }

    public void setGoodsName(String newGoodsName) {
        goodsName = newGoodsName;
    }

    public void setImageUrl(String newImageUrl) {
        imageUrl = newImageUrl;
    }

    public void setOriginPrice(double newOriginPrice) {
        originPrice = newOriginPrice;
    }

    public void setSkuId(String newSkuId) {
        skuId = newSkuId;
    }
}
