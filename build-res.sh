#!/usr/bin/env bash
# Run by the build (generate-sources): puts each AAR's classes on the class path, then has aapt make R
# for every package that the code takes an R from (one id table) and the resource package that
# Robolectric loads in its default mode. $1 is the build folder.
set -e
out=$1
cd "$(dirname "$0")"
# The packages that hold an R: each part adds the ones its code imports.
packages=com.brivazo.emokeybord:com.bellano:com.lornenor.scrollview:com.bellano.notification:com.bellano.activity:com.bellano.api:com.brivazo:com.brivazo.base:com.brivazo.base.utils.social:com.brivazo.businessbasic:com.brivazo.detail.component:com.brivazo.detail.common.activity:com.brivazo.detail.common.photo:com.brivazo.detail.common.view:com.brivazo.detail.component.activity:com.brivazo.detail.component.adapter:com.brivazo.detail.component.view:com.brivazo.detail.component.view.event:com.brivazo.detail.component.view.component:com.brivazo.gotrade:com.brivazo.im:com.brivazo.im.ui.fragment:com.brivazo.im.ui.view.adapter:com.brivazo.im.ui.view.widget:com.brivazo.im.ui.view.widget.session:com.brivazo.im.nova:com.brivazo.login:com.brivazo.login.coreapi:com.brivazo.mgautoscroll:com.brivazo.mgdialog:com.brivazo.mgjpaysdk:com.brivazo.mgjpfbasesdk:com.brivazo.mgjpfbindcard:com.brivazo.mgjpfcommon:com.brivazo.mgjtradesdk:com.brivazo.mgshare:com.brivazo.mgupdate:com.brivazo.purse:com.brivazo.purse.baifumei:com.brivazo.shop:com.brivazo.trade:com.brivazo.tradecomponent:com.brivazo.trade.cart.view:com.brivazo.trade.cart:com.brivazo.trade.order.buyer.bill.activity:com.brivazo.trade.order.buyer.bill.address:com.brivazo.trade.order.buyer.bill.view:com.brivazo.trade.order.buyer.comment.activity:com.brivazo.trade.order.buyer.comment.adapter:com.brivazo.trade.order.buyer.comment.view:com.brivazo.trade.order.buyer.coupon.activity:com.brivazo.trade.order.buyer.coupon.adapter:com.brivazo.trade.order.buyer.coupon.fragment:com.brivazo.trade.order.buyer.coupon.view:com.brivazo.trade.order.buyer.detail.view:com.brivazo.trade.order.buyer.list.view:com.brivazo.trade.order.buyer.util:com.brivazo.trade.order.payback.activity:com.brivazo.trade.order:com.brivazo.trade.other.goods:com.brivazo.trade.other.lottery:com.brivazo.transform.common:com.brivazo.transformer:com.brivazo.transformersdk:com.brivazo.uikit:com.brivazo.uikit.listview:com.brivazo.uikit.textview:com.brivazo.waterfall:com.brivazo.web:com.brivazo.webapp:com.brivazo.hdp.plugins4mgj.navigation:com.brivazo.hdp.plugins4mgj.share:com.brivazo.hdp.plugins4mgj.user:com.brivazo.widget:com.brivazo.xiaodian:com.brivazo.xiaodian.edit.activity:com.garvebex:com.brivazo.dy.shop.activitys:com.brivazo.dy.shop.widget.item:com.brivazo.xiaodian.collect.adapter:com.brivazo.xiaodian.littleshop.goods:com.brivazo.xiaodian.littleshop.index:com.brivazo.xiaodian.search.fragment:com.brivazo.xiaodian.shop.adapter.goods:com.brivazo.xiaodian.shop.page:com.brivazo.xiaodian.shop.widget:com.brivazo.xiaodian.shopsdk4vwcheaper
mkdir -p "$out/generated-sources/r" "$out/classes" "$out/aarjars" "$out/test-classes/com/android/tools"
res="-S src/main/res"
for a in "$out"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$out/aarjars/$n"
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "$a"); fi
  if [ -f "$d/classes.jar" ]; then (cd "$out/classes" && jar xf "$d/classes.jar"); fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res="$res -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  packages="$packages:$p"
done
rm -rf "$out/generated-sources/r"/*
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m -M src/main/AndroidManifest.xml $res $assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --auto-add-overlay --extra-packages "$packages"
find "$out/generated-sources/r" -name Manifest.java -delete
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.brivazo.vwcheaper\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
