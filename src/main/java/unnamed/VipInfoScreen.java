package unnamed;

public final class VipInfoScreen extends BaseScreen implements UserPropertyListener, AccountListListener {
   private BorderPainter border;
   private String[] productNames;
   private GridTable menu;
   private Layout detailBox;

   public VipInfoScreen(String[] productNames) {
       super();
      this.productNames = productNames;
      this.border = new BorderPainter(12566463, 8421504, 8421504);
      this.border.alpha = 100;
      ScreenFactory.selectScreen(-11);
      this.menu = new GridTable(new int[]{-200}, new int[]{-201, -200});
      this.menu.navigable = false;
      this.menu.setRowGap(5);
      // Without product names no purchase list is added, but the feature table is still filled.
      if(this.productNames != null) {
         Container products = ScreenFactory.getContainer();
         Widget[] frs = new Widget[this.productNames.length];

         for(int featuresContent = 0; featuresContent < this.productNames.length; ++featuresContent) {
            String productRow = "_buy " + this.productNames[featuresContent];
            int i = featuresContent;
            String label = productRow;

            GridTable row = new GridTable(new int[]{-200, -201}, new int[]{-201});
            row.setAttached(true);
            row.navigable = false;
            row.setColumnGap(5);
            // The row id equals the index into productNames, which onSelect uses to pick the page
            // to open.
            row.setId(i);
            row.setCellSpacing(AppConfig.getListItemHeight());
            MultiLineLabel caption;
            (caption = new MultiLineLabel(label)).setAlign(2);
            row.insertCell(caption, 0, 0);

             SelectableGroup group = new SelectableGroup(row);
            frs[featuresContent] = group;
         }

         products.addChildren(frs);
         this.menu.insertCell(products, 0, 0);
         this.invalidateLayout();
      }

      TableView features = new TableView(new int[]{-200, -201, -201, -201}, new int[0]);
      features.enableSelection();
      features.setHighlightColor(3093310);
      // The header columns are feature names, then no VIP, VIP and gold VIP, each with its own
      // text colour.
      this.addFeatureRow(features, "_vipinfofeatures", 0, 0);
      this.addFeatureRow(features, "_vipinfonovip", 1, 2897475);
      this.addFeatureRow(features, "_vipinfogotvip", 2, 9384448);
      this.addFeatureRow(features, "_vipinfogotgoldvip", 3, 10289152);
       String hc = "_havefeature";
       String nc = "_nofeature";
       // Limits are read once here; later changes to them do not rebuild the table.
       int[] limits = new int[]{UserProperties.getOrdinaryLimit("user"), UserProperties.getOrdinaryLimit("Vip"), UserProperties.getOrdinaryLimit("GoldVip")};
       String[] limitsStr = new String[]{formatLimit(limits[0]), formatLimit(limits[1]), formatLimit(limits[2])};
      addVipRow(features, "_vipinfofeaturegamesperday", limitsStr[0], limitsStr[1], limitsStr[2]);
      addVipRow(features, "_vipinfofeaturegotvipicon", nc, hc, hc);
      addVipRow(features, "_vipinfofeaturegamestats", nc, hc, hc);
      addVipRow(features, "_vipinfofeaturepokercreatetables", nc, hc, hc);
      addVipRow(features, "_vipinfofeaturecreateprotectedtables", nc, hc, hc);
      addVipRow(features, "_vipinfofeaturetransferjmfee", "5%", "2%", "1%");
      addVipRow(features, "_vipinfofeaturechangenickcost", "10000", "5000", "2000");
      addVipRow(features, "_vipinfofeaturerefillchips", "2", "5", "10");
      features.setActive3(true);
      features.markDataDirty();
      this.menu.insertCell(features, 0, 1);
      GridTable content = this.menu;
      this.detailBox = new Layout();
      this.detailBox.setTag(0);
      this.detailBox.setFocusable(false);
      this.initWindow(content, 27, -11, this.detailBox, "_vipselectcapt");
       // This registration is paired with the removal in onDestroy. The expiration request below
       // is sent only when the list listener registration is accepted; its reply arrives in
       // onList.
       UserProperties.addUserPropertiesListener(this);
      // request the VIP expiration times once registered
      if(AccountService.getInstance().registerOperationQuiet(AccountService.listListenerClass == null?(AccountService.listListenerClass = AccountListListener.class):AccountService.listListenerClass, this)) {
         ((ProtoCodecC)((ActivatableService)AccountService.getInstance()).connection).send(1, ProtoWriter.newInstance().toByteArray());
      }
   }

   private static void addVipRow(TableView feats, String featText, String userCaption, String vipCaption, String goldVipCaption) {
      // This is read before addHeaderRow, so it is the index of the row being added. Even and odd
      // rows get different shades in the feature column.
      int rowNumber = feats.getDataRowCount();
      feats.addHeaderRow();
       GameFont font = ResourceManager.getFont(2);
       ColumnLabel cell = createLabel(featText, true, font);
      cell.color = 16777215;
      feats.insertCell(cell, 0, rowNumber);
      feats.setCellState(0, rowNumber, rowNumber % 2 == 0?6257556:4808312);
      cell = createLabel(userCaption, false, font);
      cell.color = 16777215;
      feats.insertCell(cell, 1, rowNumber);
      feats.setCellState(1, rowNumber, 6121848);
      cell = createLabel(vipCaption, false, font);
      cell.color = 16777215;
      feats.insertCell(cell, 2, rowNumber);
      feats.setCellState(2, rowNumber, 10647608);
      cell = createLabel(goldVipCaption, false, font);
      cell.color = 16774656;
      feats.insertCell(cell, 3, rowNumber);
      feats.setCellState(3, rowNumber, 10176303);

      for(int i = 0; i < feats.getColumnCount(); ++i) {
         feats.setCellBounds(i, rowNumber, 2, 2, 2, 2);
      }

   }

   private static ColumnLabel createLabel(String text, boolean multiline, GameFont font) {
      ColumnLabel cell;
      if(multiline) {
         cell = new MultiLineLabel();
      } else {
         cell = new ColumnLabel((byte)0);
      }

      cell.setTheme(font);
      cell.setText(text);
      if(!multiline) {
         cell.setAlign(3);
      }

      return cell;
   }

   private static String formatLimit(int limit) {
      // A limit of zero or less means no limit; a limit of 20 gives "_till 20".
      return limit <= 0?"_unlimited":"_till " + limit;
   }

   private void addFeatureRow(TableView t, String key, int col, int color) {
      GameFont font = ResourceManager.getFont(2);
      MultiLineLabel caption = new MultiLineLabel(key, font, true);
      caption.setAlign(3);
      caption.color = color;
      t.setColumnCells(caption, col);
      t.setCellBorder(col, 2, 2, 2, 2);
      t.getHeaderCell(col).setBackground(this.border);
   }

   private static Widget buildLabel(String key) {
      MultiLineLabel lbl = new MultiLineLabel(key);
      lbl.setTheme(ResourceManager.getFont(2));
      lbl.setAlign(3);
      return lbl;
   }

   private void showExpirations(Item[] expirations) {
      // Clearing first makes each update replace the previous text rather than append to it.
      this.detailBox.removeAllChildren();
      if(expirations.length > 0) {
          StringBuffer body = new StringBuffer();

         for(int i = 0; i < expirations.length; ++i) {
             Item item = expirations[i];
             // Entries with a missing or non-positive stamp are skipped. A non-empty array whose
             // stamps are all unset therefore shows an empty label, not "_vipno".
             if(item.stamp != null && item.stamp > 0L) {
                 if(body.length() > 0) {
                     body.append('\n');
                 }

                 body.append(item.text).append(" _atv: ").append(MiscUtil.formatDayMonthYearTime(item.stamp.longValue()));
             }
         }

         this.detailBox.add(buildLabel(body.toString()));
      } else {
         this.detailBox.add(buildLabel("_vipno"));
      }

   }

   protected final void onSelect(int menuIndex) {
      if(menuIndex >= 0) {
         // Page names are the product names in lower case.
         ScreenFactory.showPage(this.productNames[menuIndex].toLowerCase());
      } else if(menuIndex == -10) {
         WindowManager.getWindowFactory().returnToMenu();
      }

   }

   public final void onAction(int command, Widget sender, Widget table) {
      // Command 8 closes the screen; command 7 opens the page of the selected product.
      if(command == 8) {
         this.finish(0);
      } else if(command == 7) {
         this.onSelect(this.getSelectedIndex());
      }

   }

   protected final void onDestroy() {
       UserProperties.removeUserPropertiesListener(this);
      super.onDestroy();
   }

   public final void onList(LabeledCode response, Item[] expirations) {
      // Code 1 marks success; any other code is only logged and leaves the box unchanged.
      if(response.code != 1) {
         AppShell.getLogger().error("Error obtaining Vip Status expiration time! Code: " + response.code + " msg: " + response.label);
      } else {
         this.showExpirations(expirations);
      }

   }

   public final void onOperationAccepted(Class cls) {
   }

   public final void onOperationDropped(Class cls, boolean performed) {
      AppShell.getLogger().info("Vip Status Time Expiration Request Reject");
   }

   public final void onUserPropertyChanged(String key, Object value) {
      AppShell.getLogger().info("VIP: onUserPropertyChanged(): " + key);
      if(key.equals("vipexpiredtime")) {
          String[] names = UserProperties.getUserNames();
          // There is one entry per user name, in the order UserProperties returns them.
          Item[] expirations = new Item[names.length];

         for(int i = 0; i < names.length; ++i) {
             Item item = new Item();
            item.text = names[i];
            UserInfo v = UserProperties.getUserInfo(names[i]);
            item.stamp = v.vipExpiredTime;
            expirations[i] = item;
         }

         // The rebuild runs under the frame lock, so the box is not changed while another holder
         // of that lock is using it.
         synchronized(FrameManager.getLock()) {
            this.showExpirations(expirations);
         }
      }

   }
}
