/*
 * Coupon and cart-price arithmetic: every method takes coupon or cart beans whose X, Y and Z
 * values are numeric strings and parses them with Double.valueOf, so a non-numeric value throws
 * NumberFormatException. The h0001 methods apply a tier from a threshold list that is read in
 * ascending order of X, and the screenH0001 methods thin that list down to one coupon per
 * threshold. The h0003 and h0004 methods price one cart item, and the h0003 ones also write the
 * new prices back into the cart bean. h0003Andh0004_array combines the cart-item methods over a
 * whole cart.
 */
package com.brivara.digitalprint.coupon;

import com.brivara.digitalprint.bean.BaseCouponBean;
import com.brivara.digitalprint.bean.ShoppingCartBean;
import com.brivara.digitalprint.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponTool {
  
  private static final String TAG = CouponTool.class.getSimpleName();
  
  /**
   * 无上限循环阶梯优惠券计算
   * @param totalPrice 商品总价格
   * @param h0001beans h0001优惠券实体
   * @return 返回经优惠计算后的商品总价格
   */
  public static double h0001(double totalPrice, List<BaseCouponBean> h0001beans){
    // A null or empty list returns totalPrice unchanged. The last entry is treated as the top
    // tier. Example with X = 100, 200, 300: a total of 350 becomes 50 by subtracting the top X,
    // and a total of 250 matches the 200..300 band in the loop and becomes 50.
    if (null != h0001beans && !h0001beans.isEmpty()) {
      BaseCouponBean bean = h0001beans.get(h0001beans.size() - 1);
      double coupon_amount = Double.valueOf(bean.getX()).doubleValue();
      if (totalPrice >= coupon_amount) {
        totalPrice = totalPrice - coupon_amount;
      }else {
        for (int i = 0; i < h0001beans.size(); i++) {
          BaseCouponBean curr = h0001beans.get(i);
          // Index 0 has no lower tier. A total at or below the first X ends the search with
          // nothing subtracted.
          if (i-1 < 0) {
            if (totalPrice <= Double.valueOf(curr.getX())) {
              break;
            }
            continue;
          }
          BaseCouponBean previous = h0001beans.get(i-1);
          double previous_x = Double.valueOf(previous.getX());
          double curr_x = Double.valueOf(curr.getX());
          // Both ends of the band are inclusive, and the lower tier's X, not its Y, is subtracted.
          if (totalPrice >= previous_x && totalPrice <= curr_x) {
            totalPrice = totalPrice - previous_x;
            break;
          }
          
        }
        
      }      
    }
    return totalPrice;    
  }
  
  /**
   * h0001优惠金额计算
   * @param totalPrice 商品总金额
   * @param h0001beans h0001优惠券细节实体
   * @return 返回经优惠券计算后的商品总价格
   */
  public static double h0001_price(double totalPrice, List<BaseCouponBean> h0001beans){
    if (h0001beans == null || h0001beans.isEmpty()) {
      return totalPrice;
    }
    // Walks from the last tier down and applies only the first tier whose X is strictly below the
    // total. Example with tiers (X 100, Y 10) and (X 200, Y 30): 250 gives 220, 150 gives 140, and
    // 100 stays 100.
    for (int i = h0001beans.size(); i > 0; i--) {
      BaseCouponBean bean = h0001beans.get(i-1);
      double coupon_amount = Double.valueOf(bean.getX()).doubleValue();
      if (totalPrice > coupon_amount) {
        totalPrice = totalPrice - Double.valueOf(bean.getY());
        break;
      }
    }
    return totalPrice;
  }
  
  /**
   * 优惠券筛选，移除与给定券门槛相同且优惠金额不大于它的券，并加入给定券
   * @param h0001beans 原始优惠券集合
   * @param h0001bean 要筛选的优惠券比较对象
   */
  public static void screenH0001(List<BaseCouponBean> h0001beans, BaseCouponBean h0001bean){
    List<BaseCouponBean> beans = new ArrayList<BaseCouponBean>();
    if (h0001beans == null || h0001beans.isEmpty() || h0001bean == null) {
      return;
    }
    for (BaseCouponBean bean : h0001beans) {
      // X values are compared as strings, so "100" and "100.0" count as different thresholds.
      if (h0001bean.getX().equals(bean.getX())) {
        if (Double.valueOf(h0001bean.getY()) >= Double.valueOf(bean.getY())) {
          beans.add(bean);
        }        
      }
    }
    // If no coupon matched, h0001bean is not added. If h0001bean was already in the list, it is
    // removed and appended again at the end.
    if (!beans.isEmpty()) {
      h0001beans.removeAll(beans);
      h0001beans.add(h0001bean);
    }
  }
  
  public static void screenH0001(List<BaseCouponBean> h0001beans){
    List<BaseCouponBean> beans = new ArrayList<BaseCouponBean>();
    if (h0001beans == null || h0001beans.isEmpty()) {
      return;
    }
    int size = h0001beans.size();
    for (int i = 0; i < size; i++) {
      BaseCouponBean bean = h0001beans.get(i);
      for (int j = 0; j < size; j++) {
        BaseCouponBean bean1 = h0001beans.get(j);
        // A coupon already marked for removal is not used to mark others. Example with X "100" and
        // Y 10, 20: when i is 1, the Y 20 coupon marks the Y 10 one, so only Y 20 remains. With
        // two equal Y values, the first one marks the second, which is then skipped.
        if (i != j && !beans.contains(bean) && bean.getX().equals(bean1.getX())) {
          if ((Double.valueOf(bean.getY()) >= Double.valueOf(bean1.getY())) && !beans.contains(bean1)) {
            beans.add(bean1);
          }
        }
      }
    }
    if (!beans.isEmpty()) {
      h0001beans.removeAll(beans);
    }
    
  }
  
  /**
   * h0002、h0005计算
   * @param totalPrice 商品总金额
   * @param sendFee 送货费
   * @param h0002_bean h0002优惠券实体
   * @param h0005_bean h0005优惠券实体
   * @return 返回经优惠券和送货费计算过的商品总金额
   */
  public static double h0002(double totalPrice, double sendFee, BaseCouponBean h0002_bean, BaseCouponBean h0005_bean){
    // When neither coupon is given, the total is returned without the send fee.
    if (null == h0002_bean && null == h0005_bean) {
    }else {
      double coupon_amount = 0;
      if (h0002_bean != null && h0005_bean == null) {
        coupon_amount = Double.valueOf(h0002_bean.getX());
      }else if (null == h0002_bean && null != h0005_bean) {
        coupon_amount = Double.valueOf(h0005_bean.getX());
      }else{
        double h0002_amount = Double.valueOf(h0002_bean.getX());
        double h0005_amount = Double.valueOf(h0005_bean.getX());
        // When both coupons are present, the lower X is the threshold. Example: X 99 and 59 with a
        // fee of 10 give a threshold of 59, so 80 becomes 90 and 50 stays 50.
        coupon_amount = h0002_amount <= h0005_amount ? h0002_amount : h0005_amount;
      }
      totalPrice = totalPrice > coupon_amount ? totalPrice + sendFee : totalPrice;
    }
    return totalPrice;
  }
  
  /**
   * h0003优惠计算
   * @param cartBean 购物车商品实体
   * @param couponBean h0003优惠券实体
   * @return 返回经优惠券计算过后的商品总金额
   */
  public static double h0003_price(ShoppingCartBean cartBean, BaseCouponBean couponBean){
    // Changes the cart bean itself when the product matches. Example: X "5" with count 3 sets
    // SPrice to "15.0". When nothing matches, the stored SPrice is returned unchanged.
    if (cartBean.getProductID().equals(couponBean.getProductid())) {
      cartBean.setPrice(couponBean.getX());
      cartBean.setSPrice(String.valueOf(Double.valueOf(couponBean.getX()) * cartBean.getCountAll()));
    }
    return Double.valueOf(cartBean.getSPrice());
  }
  
  /**
   * h0003优惠计算，更新购物车商品的单价、总价和计算总价
   * @param cartBean 购物车商品实体
   * @param couponBean h0003优惠券实体
   */
  public static void h0003_change(ShoppingCartBean cartBean, BaseCouponBean couponBean){
    if (cartBean.getProductID().equals(couponBean.getProductid())) {
      cartBean.setPrice(couponBean.getX());
      // Unlike h0003_price, this also sets CalSPrice, and it passes both totals through
      // StringUtils.getFinalPrice.
      cartBean.setSPrice(StringUtils.getFinalPrice(String.valueOf(Double.valueOf(couponBean.getX()) * cartBean.getCountAll())));
      cartBean.setCalSPrice(StringUtils.getFinalPrice(String.valueOf(Double.valueOf(couponBean.getX()) * cartBean.getCountAll())));
    }
  }
  
  /**
   * Sums one price per cart item, applying the h0003/h0004 coupons that match its product. An
   * item without a matching coupon is added at its SPrice.
   */
  public static double h0003Andh0004_array(List<ShoppingCartBean> shoppingCartBeans, List<BaseCouponBean> userCouponCodeBeans){
    double price = 0;
    for (ShoppingCartBean shoppingCartBean : shoppingCartBeans) {
      double itemPrice = Double.valueOf(shoppingCartBean.getSPrice());
      for (BaseCouponBean userCouponCodeBean : userCouponCodeBeans) {
        // When several coupons match one item, the last one processed sets itemPrice. Because
        // h0003_price rewrites SPrice, a later h0004 coupon starts from that new SPrice. Coupon
        // codes other than h0003 and h0004 are ignored.
        if (!shoppingCartBean.getProductID().equals(userCouponCodeBean.getProductid())) {
          continue;
        }
        if ("h0003".equals(userCouponCodeBean.getCouponCode())) {
          itemPrice = h0003_price(shoppingCartBean, userCouponCodeBean);
        }else if ("h0004".equals(userCouponCodeBean.getCouponCode())) {
          itemPrice = h0004_price(shoppingCartBean, userCouponCodeBean);
        }
      }
      price += itemPrice;
    }
    return price;
  }
  
  //h0004满减优惠券
  public static double h0004_price(ShoppingCartBean cartBean, BaseCouponBean couponBean){
    // A null argument yields 0, so in a sum that item contributes nothing.
    double price = 0d;
    if (null == cartBean || null == couponBean) {
      return price;
    }
    if (cartBean.getProductID().equals(couponBean.getProductid())) {
      // The item count must reach X before Y is subtracted. Example: SPrice 30 with count 3 and X
      // 2 gives 20 when Y is 10. When Y is 40 the result would be -10, so Z is returned in its
      // place.
      if (Double.valueOf(cartBean.getCountAll()) >= Double.valueOf(couponBean.getX())) {
        price = Double.valueOf(cartBean.getSPrice()) - Double.valueOf(couponBean.getY());
        if (price < 0) {
          price = Double.valueOf(couponBean.getZ());
        }
      }else {
        price = Double.valueOf(cartBean.getSPrice());
      }
    }else{
      price = Double.valueOf(cartBean.getSPrice());
    }
    return price;
  }
  
  public static void h0004_change(ShoppingCartBean cartBean, BaseCouponBean couponBean){
    if (null == cartBean || null == couponBean || !cartBean.getProductID().equals(couponBean.getProductid())) {
      return;
    }
    // No count threshold is checked here, and only CalSPrice is written. Price and SPrice keep
    // their values.
    double price = Double.valueOf(cartBean.getSPrice()) - Double.valueOf(couponBean.getY());
    if (price < 0) {
      price = Double.valueOf(couponBean.getZ());
    }
    cartBean.setCalSPrice(StringUtils.getFinalPrice(new StringBuilder(String.valueOf(price)).toString()));
  }
  
  /**
   * 活动h0003优惠计算，更新购物车商品的单价和总价
   * @param cartBean 购物车商品实体
   * @param activityBean h0003活动实体
   */
  public static void ActivityH0003(ShoppingCartBean cartBean, BaseCouponBean activityBean){
    // Applies the same unit-price and SPrice rewrite as h0003_price, without formatting and
    // without returning a value.
    if (cartBean.getProductID().equals(activityBean.getProductid())) {
      cartBean.setPrice(activityBean.getX());
      cartBean.setSPrice(String.valueOf(Double.valueOf(activityBean.getX()) * cartBean.getCountAll()));
    }
  }
  
}
