package unnamed;

public  final class VipStateListener implements UserPropertyListener {
    private VipBanner owner;


    VipStateListener(VipBanner owner) {
        this.owner = owner;
    }

    public final void onUserPropertyChanged(String key, Object value) {
        if (key.equals("vipexpiredtime")) {
            AppShell.getLogger().info("vip text label: vip expired time changed");
            owner.updateVipState();
        }
    }

    public VipStateListener() {
    }

    /**
     * Checks if video capture is supported by the device
     * @return if the video capture is supported
     */
    public static boolean supportsVideoCapture()
    {
        String support = System.getProperty("supports.video.capture");
        if ((support != null) && (support.equalsIgnoreCase("true")))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Checks if encodings are supported for video capture snapshot
     * @return if encodings exist
     */
    public static boolean supportsSnapshotEncodings()
    {
        String encodings = System.getProperty("video.snapshot.encodings");
        if ((encodings != null) && (encodings.length() > 0))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Find the first item of an array that contains the key
     * @param arr   The array to search
     * @param key   The text to search for in the items of arr
     * @return The item found or null if none contains key
     */
    public static String findMatching(String[] arr, String key)
    {
        if ((arr != null) && (key != null))
        {
            for (int loop = 0; loop < arr.length; loop++)
            {
                String item = arr[loop];
                if (item.indexOf(key) != -1)
                {
                    return item;
                }
            }
        }
        return null;
    }

    public static boolean supportsVideoSnapshot() {
        if (supportsVideoCapture() && supportsSnapshotEncodings()) {
            return true;
        } else {
            return false;
        }
    }

}
