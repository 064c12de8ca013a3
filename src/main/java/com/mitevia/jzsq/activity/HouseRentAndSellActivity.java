package com.mitevia.jzsq.activity;

import com.mitevia.jzsq.activity.houserentandsell.HouseRentAndSellActivity1;

/**
 * 房屋租售：即 houserentandsell.HouseRentAndSellActivity1。
 */
public class HouseRentAndSellActivity extends HouseRentAndSellActivity1 {
}
