package com.briveto;

import android.bluetooth.BluetoothGattCharacteristic;
import android.graphics.Bitmap;
import android.net.Uri;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Config namespace consists of class APIs and extension points for programmable beacon
 * configuration: users, partners, locations, floor plans, firmware and manufacturer-specific
 * beacon handlers.
 * <p>
 * The steps to configuring a beacon proceed as follows:
 * <ol>
 * <li>User obtains a {@link Beacon}, for instance from {@link Location#getBeacons()}.
 * <li>User invokes {@link Beacon#load(Completion)} to retrieve beacon configuration data.
 * <li>User modifies one or more local properties of the {@link Beacon}.
 * <li>User writes local properties to the {@link Beacon} with
 * {@link Beacon#commitConfiguration(boolean, Completion)}.
 * </ol>
 *
 * Modifiable properties of a {@link Beacon} are:
 * <ul>
 * <li>{@link Beacon#setLocation(Location)}
 * <li>{@link Beacon#setPlacement(Placement)}
 * <li>{@link Beacon#setNearImage(Bitmap)}
 * <li>{@link Beacon#setNearImageMarker(ImageMarker)}
 * <li>{@link Beacon#setFarImage(Bitmap)}
 * <li>{@link Beacon#setFarImageMarker(ImageMarker)}
 * <li>{@link Beacon#setFloorplanLocation(Floorplan, ImageMarker)}
 * <li>{@link Beacon#setFirmware(Firmware)}
 * </ul>
 * <p>
 * Firmware versions can be enumerated with {@link Firmware#getAllVersions(Completion)}.
 * <p>
 * Device-specific operations such as unlocking a beacon, creating it on the server and
 * producing its GATT configuration are provided by a subclass of {@link BeaconHandler}
 * registered with {@link #setBeaconHandlerForManufacturer(BeaconHandler, String)}.
 * <p>
 * Here is a sample:
 * <pre>
 * Config.setBeaconHandlerForManufacturer(new AcmeBeaconHandler(), "Acme");
 *
 * beacon.setPlacement(placement);
 * beacon.setNearImage(bitmap);
 * beacon.commitConfiguration(true, completion);
 * </pre>
 */
public class Config {
  private static Map<String, BeaconHandler> beaconHandlers = new HashMap<>();

  /**
   * Helper method to map an array of objects into a {@code Map<K, V>}.
   *
   * @param objs Objects to pair up for Key + Value parity.
   */
  static Map mapOf(final Object ...objs) {
    Map props = new HashMap();
    for (int i = 0; i < objs.length; i += 2) {
      props.put(objs[i], objs[i + 1]);
    }
    return props;
  }

  /**
   * Fetches an instance of {@link BeaconHandler} for the specified manufacturer code.
   *
   * @param manufacturer Fetch the beacon handler associated with the specified manufacturer code.
   * @return An instance of {@link BeaconHandler}, or {@code null} if no handler has been
   * registered for the specified manufacturer code.
   */
  public static BeaconHandler beaconHandlerForManufacturer(String manufacturer) {
    return beaconHandlers.get(manufacturer);
  }

  /**
   * Connects to the specified {@link Beacon} for configuration purposes.
   *
   * @param beacon A bound instance of {@link Beacon} obtained through API request or scanning.
   * @param timeout Specifies a maximum time to wait for communication with the remote beacon.
   * @param completion A completion callback providing an error status code and the beacon.
   */
  public static void connectForConfiguration(
      final com.briveto.Beacon beacon,
      long timeout,
      final Completion completion) {
    Config.Beacon.getPeripheralBeacon(
        beacon,
        Config.Beacon.firmwareUrn(beacon),
        timeout,
        completion);
  }

  /**
   * Registers an instance of {@link BeaconHandler} for the specified manufacturer code.
   *
   * @param beaconHandler An instance of {@link BeaconHandler} to be used to perform
   * device-specific operations on a {@link com.briveto.Config.Beacon}.
   * @param manufacturer A unique manufacturer code/identifier for the specified
   * {@code beaconHandler} instance.
   */
  public static void setBeaconHandlerForManufacturer(
      final BeaconHandler beaconHandler,
      String manufacturer) {
    beaconHandlers.put(manufacturer, beaconHandler);
  }

  /**
   * Step codes reported through {@code Completion.progress} during a commit.
   */
  public static final int UPDATING_FIRMWARE = 1;
  public static final int UPDATING_CONFIGURATION = 2;
  public static final int UPDATING_PLACEMENT = 3;
  public static final int UPDATING_FLOORPLAN = 4;
  public static final int UPDATING_IMAGES = 5;

  /**
   * Extension points to perform manufacturer-specific actions on a beacon.
   *
   * @see Config#setBeaconHandlerForManufacturer(BeaconHandler, String)
   */
  public static class BeaconHandler {
    /**
     * A typed magic value returned by {@link #gattForBeacon(Beacon, String, JSONObject)} to
     * signal an invalid configuration; the commit then fails with -14.
     */
    public static final List<JSONObject> INVALID_CONFIG = null;

    /**
     * Extension point to provide the body for creating a beacon on the server.
     *
     * @return The data to forward through the "create" API endpoint, or {@code null} to make
     * the creation fail.
     */
    public JSONObject bodyForCreateBeacon(com.briveto.Beacon beacon) {
      return null;
    }

    /**
     * Extension point to intercept default behavior upon completion of the creation of an
     * instance of {@link com.briveto.Config.Beacon}.
     *
     * <b>Note:</b> This override needs to invoke {@code completion.complete()} or complete the
     * operation.
     */
    public void postCreateBeacon(
        com.briveto.Config.Beacon beacon,
        com.briveto.Beacon androidLocalBeacon,
        Completion completion) {
      completion.complete(0);
    }

    /**
     * Extension point to unlock a beacon after connecting to it.
     */
    public void unlockBeacon(com.briveto.Beacon beacon, Completion completion) {
      completion.complete(0);
    }

    /**
     * Extension point to provide the GATT writes for the beacon's configuration.
     *
     * @return The writes to perform, an empty list for none, or {@link #INVALID_CONFIG}.
     */
    public List<JSONObject> gattForBeacon(
        Beacon beacon,
        String firmwareVersion,
        JSONObject configurationState) {
      return new ArrayList(0);
    }

    /**
     * Extension point to intercept default firmware version query.
     *
     * @return The firmware version read from the Device Information Service firmware revision
     * characteristic, or {@code null} if the characteristic is absent.
     */
    public String firmwareVersion(com.briveto.Beacon beacon) {
      BluetoothGattCharacteristic c = beacon.getPeripheral().getCharacteristic("180A.2A26");
      return (c != null) ? c.getStringValue(0) : null;
    }
  }

  /**
   * Class data map holding configurable properties of a beacon and its firmware.
   */
  public static class Beacon extends com.briveto.Beacon {
    /**
     * Internal value type holding a pending image, its marker and its uploaded identifier.
     */
    static final class ImageState {
      Bitmap bitmap;
      ImageMarker marker;
      String imageId;
      ImageState(Bitmap bitmap, ImageMarker marker) {
        this.bitmap = bitmap;
        this.marker = marker;
      }
      // compared by the getters; a bitmap or marker set to null is stored as null
      public static Object unset = new Object();
    };

    /*
     * image cache indexed by identifier of the far/near image, used to eliminate
     * unnecessary network download requests
     */
    private HashMap<String, Bitmap> imageCache = new HashMap<>();

    /*
     * This flag is set when the user calls setLocation(null) or setPlacement(null).
     * The next commit then clears both location and placement on the server.
     */
    private boolean locationCleared = false;
    private Location location = null;
    private Placement placement = null;
    private Firmware firmware = null;
    private String firmwareVersion = null;
    private Floorplan floorplan = null;
    private ImageMarker floorplanMarker = null;
    private boolean floorplanSet = false;

    private JSONObject serverState = null;
    private ImageState farImageState = null;
    private ImageState nearImageState = null;

    // set once the handler's GATT update has been started
    private boolean updating = false;

    /**
     * Internal reference to the bound {@link Location}.
     */
    private Location boundLocation = null;

    /**
     * Uploads the pending near and far images, then sends their identifiers and markers.
     *
     * @param completion Called with the error status code.
     */
    private void uploadImages(final Completion completion) {
      JSONObject data;
      if (nearImageState != null && nearImageState.imageId == null) {
        completion.progress(Config.UPDATING_IMAGES, 0.01);
        uploadImage(nearImageState,  new Completion() {
          @Override public void completion(int errorCode) {
            if (errorCode == 0) {
              uploadImages(completion);
            } else {
              completion.complete(errorCode);
            };
          }
        });
      } else if (farImageState != null && farImageState.imageId == null) {
        if (nearImageState != null) {
          completion.progress(Config.UPDATING_IMAGES, 0.5);
        } else {
          completion.progress(Config.UPDATING_IMAGES, 0.01);
        }
        uploadImage(farImageState,  new Completion() {
          @Override public void completion(int errorCode) {
            if (errorCode == 0) {
              uploadImages(completion);
            } else {
              completion.complete(errorCode);
            };
          }
        });
      } else {
        Map m = Config.mapOf();
        if (farImageState != null) {
          Map f = Config.mapOf();
          f.put("image", farImageState.imageId);
          if (farImageState.marker != null) {
            f.put("marker_x", Double.toString(farImageState.marker.x));
            f.put("marker_y", Double.toString(farImageState.marker.y));
            f.put("marker_radius", Double.toString(farImageState.marker.radius));
          }
          m.put("far_image", f);
        }
        if (nearImageState != null) {
          Map f = Config.mapOf();
          f.put("image", nearImageState.imageId);
          if (nearImageState.marker != null) {
            f.put("marker_x", Double.toString(nearImageState.marker.x));
            f.put("marker_y", Double.toString(nearImageState.marker.y));
            f.put("marker_radius", Double.toString(nearImageState.marker.radius));
          }
          m.put("near_image", f);
        }
        data = new JSONObject(m);
        completion.progress(Config.UPDATING_IMAGES, 0.9);
        sendConfiguration(data, completion);
      }
    }

    private void uploadImage(
        final ImageState imageState,
        final Completion completion) {
      API.getInstance().uploadImage(
          getPartner().getIdentifier(),
          imageState.bitmap,
          new API.Completion() {
            @Override public void completion(int errorCode, JSONObject response) {
              if (errorCode == 0) {
                imageState.imageId = response.optString("id", "");
              }
              completion.complete(errorCode);
            }
      });
    }

    private void downloadFirmware(
        final Firmware firmware,
        final Completion completion) {
      if ( firmware.data == null ) {
        firmware.load(new Completion() { @Override public void completion(int errorCode) {
          if (errorCode == 0) {
            downloadFirmware(firmware, completion);
          } else {
            completion.complete(errorCode);
          }
        }});
      } else {
        getPeripheralBeacon(this, firmwareUrn(this), new Completion() { @Override
        public void completion(int errorCode, Object response) {
          if (errorCode == 0 && response != null) {
            final com.briveto.Beacon beacon = (com.briveto.Beacon)response;
            final Peripheral peripheral = beacon.getPeripheral();
            if (peripheral.getService("FFC0") != null) {
              // the FFC0 service is present, send the firmware
              firmware.download(peripheral, completion);
            } else {
              // no FFC0 service: write 1 to AA10.AA21, disconnect and retry
              peripheral.writeCharacteristic(
                  "AA10.AA21",
                  new byte[] {1},
                  Utils.seconds(10L),
                  new Completion() {
                    public void completion(int errorCode) {
                      peripheral.disconnectAndWait(
                          Utils.seconds(1L),
                          new Completion() {
                            public void completion() {
                              downloadFirmware(firmware, completion); // try again
                            }
                          });
                    }});
            }
          } else {
            completion.complete(errorCode);
          }
        }});
      }
    }

    private void sendLocationPlacement(
        Location location,
        Placement placement,
        final Completion completion) {
      Map m = Config.mapOf();
      m.put(
          "location",
          Config.mapOf(
              "id", (location != null) ? location.getIdentifier() : "SWIRL_FORCE_NULL"));
      m.put(
          "placement",
          Config.mapOf(
              "id", (placement != null) ? placement.getIdentifier() : "SWIRL_FORCE_NULL"));
      sendConfiguration(new JSONObject(m), completion);
    }

    /**
     * Convenience method to perform a partial update through the configuration API.
     */
    void sendConfiguration(final JSONObject data, final Completion completion) {
      Uri.Builder builder = new Uri.Builder()
          .scheme("https")
          .authority(API.getInstance().getConfigHost())
          .appendEncodedPath(String.format("/api/%s/set", getIdentifier()))
          .appendQueryParameter("partner_id", getPartner().getIdentifier());

      API.getInstance().makeRequest(
          builder.build().toString(),
          data,
          new SetPropertiesCompletion(this, completion));
    }

    public Beacon(Location location, JSONObject properties) {
      super(properties);

      this.boundLocation = location;
    }

    private static String firmwareUrn(com.briveto.Beacon beacon) {
      return String.format("urn:ffc0:" + beacon.getSerial().toUpperCase());
    }

    /**
     * Finds the beacon, connects to it, discovers and reads its characteristics, then unlocks
     * it through the handler of its manufacturer if one is registered.
     * You should not need to invoke this method unless you
     * express a strong need to access the underlying peripheral.
     */
    public static void getPeripheralBeacon(
        final com.briveto.Beacon beacon0,
        final String firmwareUrn,
        long timeout,
        final Completion completion0) {
      final Completion completion = new Completion() { @Override
      public void completion(int errorCode, Object result) {
        final com.briveto.Beacon beacon = (com.briveto.Beacon)result;

        // if error, report
        if (errorCode == 0) {
          beacon
            .getPeripheral()
            .connectDiscoverAndReadCharacteristics(
                false,
                false,
                timeout,
                MainLoop.getExecutor(),
                new Completion() { @Override
            public void completion(int errorCode) {
              if (errorCode == Peripheral.ERROR_GATT_INSUFFICIENT_AUTHORIZATION) { // treat -108 as success
                errorCode = 0;
              }

              if (errorCode != 0) {
                completion0.complete(errorCode, beacon);
                return;
              }

              // fall back to the manufacturer name characteristic
              String manufacturer = beacon0.getManufacturer();
              if (manufacturer == null || manufacturer.length() == 0) {
                BluetoothGattCharacteristic c = beacon.getPeripheral().getCharacteristic(
                    "180A.2A29");
                manufacturer = (c != null) ? c.getStringValue(0) : null;
              }

              BeaconHandler handler = beaconHandlerForManufacturer(manufacturer);
              if (handler != null) {
                handler.unlockBeacon(beacon, new Completion() { @Override
                public void completion(final int errorCode) {
                  completion0.complete(errorCode, beacon);
                }});
              } else {
                // no handler, nothing to unlock
                completion0.complete(0, beacon);
              }
            }});
          } else {
            completion0.complete(errorCode, beacon);
          }
        }};

      // a plain beacon the manager already knows: use the beacon found by the firmware URN
      // if there is one, else the beacon itself
      if (!(beacon0 instanceof Beacon) && (
          ( BeaconManager.getInstance().findBeacon(
              beacon0.getIdentifier(),
              beacon0.getSerial(),
              beacon0.getURN(),
              true) != null)
          || (BeaconManager.getInstance().findBeacon(
            beacon0.getIdentifier(),
            beacon0.getSerial(),
            firmwareUrn,
            true) != null ))) {
        com.briveto.Beacon beaconTemp = BeaconManager.getInstance().findBeacon(
            null,
            null, // wildcard identifier/serial
            firmwareUrn,
            true);
        if (beaconTemp == null) {
          beaconTemp = beacon0;
        }

        completion.complete(0, beaconTemp);
        return;
      }

      // otherwise wait for the beacon to be found
      BeaconManager
          .getInstance()
          .waitForBeacon(
              beacon0.getIdentifier(),
              beacon0.getSerial(),
              firmwareUrn,
              true,
              timeout,
              MainLoop.getExecutor(),
              completion);
    }

    /**
     * Fetches an instance of Beacon which represents a physical device connected through
     * its GATT peripheral interface, using the default timeout.
     * <br>
     * You should not need to invoke this method unless you
     * express a strong need to access the underlying peripheral.
     */
    public static void getPeripheralBeacon(
        final com.briveto.Beacon beacon,
        final String scanUrn,
        final Completion completion) {
      getPeripheralBeacon(beacon, scanUrn, Utils.seconds(30L), completion);
    }

    /**
     * Aborts any local properties which have been set on the {@link Beacon} instance.
     * New properties may then be set to initiate other commands such as Firmware updates or
     * image uploads.
     */
    public void abortConfiguration() {
      beginConfiguration();
    }

    /**
     * Clears all local properties which have been set on this {@link Beacon}, as well as its
     * image cache. A usage instruction is provided by example.
     * <br>
     * This method is to be used in conjunction with
     * {@link #commitConfiguration(boolean, com.briveto.Completion)}.
     * <pre>
     * beacon.beginConfiguration();
     *
     * // setup properties
     * beacon.setNearImage(bitmap);
     * beacon.setFarImage(farBitmap);
     * ...
     *
     * // write properties
     * // if the completion runs, configuration is complete
     * beacon.commitConfiguration(true, completion);
     * </pre>
     */
    public void beginConfiguration() {
      this.locationCleared = false;
      this.location = null;
      this.placement = null;
      this.firmware = null;
      this.firmwareVersion = null;
      this.floorplan = null;
      this.floorplanMarker = null;
      this.floorplanSet = false;

      this.serverState = null;
      this.farImageState = null;
      this.nearImageState = null;

      this.imageCache.clear();

      this.updating = false;
    }

    /**
     * Uploads the local configuration data associated with the {@link Beacon} instance,
     * one step at a time.
     * <br>
     * This method is to be used in conjunction with
     * {@link #beginConfiguration()}.
     * <pre>
     * beacon.beginConfiguration();
     *
     * // setup properties
     * beacon.setNearImage(bitmap);
     * beacon.setFarImage(farBitmap);
     * ...
     *
     * // write properties
     * // if the completion runs, configuration is complete
     * beacon.commitConfiguration(true, completion);
     * </pre>
     * @param background Passed on to the following steps of the commit.
     * @param completion Receives the progress of each step and the final error status code.
     */
    public void commitConfiguration(
        final boolean background,
        final Completion completion) {
      // must update placement in one req.
      if (locationCleared) {
        sendLocationPlacement(null, null, new Completion() { @Override
        public void completion(int errorCode) {
          // cleared, go on with the other properties
          Beacon.this.locationCleared = false;
          if (errorCode == 0) {
            Beacon.this.location = null;
            Beacon.this.placement = null;
            commitConfiguration(background, completion);
          } else {
            completion.complete(errorCode);
          }
        }});
        return;
      }

      if (location != null || placement != null) {
        completion.progress(Config.UPDATING_PLACEMENT, 0);
        sendLocationPlacement(this.getLocation(), this.getPlacement(), new Completion() { @Override
        public void completion(int errorCode) {
          if (errorCode == 0) { // unset properties, try again
            Beacon.this.location = null;
            Beacon.this.placement = null;
            completion.progress(Config.UPDATING_PLACEMENT, 1);

            commitConfiguration(background, completion);
          } else {
            completion.complete(errorCode);
          }
        }});
        return;
      }

      // send the locally set server state
      if (this.serverState != null) {
        completion.progress(Config.UPDATING_CONFIGURATION, 0);

        final JSONObject state = this.serverState;
        sendConfiguration(
            new JSONObject(Config.mapOf("state", Config.mapOf("server", state))),
            new Completion() { @Override public void completion(int errorCode) {
          if (errorCode == 0) { // unset properties, try again
            serverState = null;
            completion.progress(Config.UPDATING_CONFIGURATION, 1);
            commitConfiguration(background, completion);
          } else {
            completion.complete(errorCode);
          }
        }});
        return;
      }

      // send the firmware to the beacon
      if (firmware != null) {
        completion.progress(Config.UPDATING_FIRMWARE, 0);

        downloadFirmware(firmware, new Completion() { @Override
        public void completion(int errorCode) {
          if (errorCode == 0) {
            firmwareVersion = firmware.getVersion();
            firmware = null;

            completion.progress(Config.UPDATING_FIRMWARE, 1);
            commitConfiguration(background, completion);
          } else {
            completion.complete(errorCode);
          }
        }
        public void progress(int step, double progress) {
          completion.progress(step, progress);
        }});
        return;
      }

      // write the handler's GATT configuration if the beacon needs service
      if (!updating && needsUpdate()) {
        final BeaconHandler handler = beaconHandlerForManufacturer(
            this.getManufacturer());
        if (handler != null) {
          updating = true;
          final Completion firmwareCompletion = new Completion() {
            @Override public void completion(int errorCode, Object result) {
              if (errorCode != 0) {
                completion.complete(errorCode);
                return;
              }

              String firmwareVersion = (String)result;
              if (Beacon.this.firmwareVersion == null && firmwareVersion != null) {
                Beacon.this.firmwareVersion = firmwareVersion; // save, may be needed
              }

              completion.progress(Config.UPDATING_CONFIGURATION, 0);
              List<JSONObject> data = handler.gattForBeacon(Beacon.this, firmwareVersion, getServerConfigurationState());
              if (data == BeaconHandler.INVALID_CONFIG) {
                completion.complete(-14);
                return;
              } else if (data.size() != 0) {
                getPeripheralBeacon(
                    Beacon.this,
                    null,
                    new CharacteristicsWrittenCompletion(
                        Beacon.this,
                        new Completion() {
                          @Override public void completion(int errorCode) {
                            if (errorCode == 0) {
                              completion.progress(Config.UPDATING_CONFIGURATION, 1);
                              commitConfiguration(background, completion);
                            } else {
                              completion.complete(errorCode);
                            }
                          }

                          @Override public void progress(int step, double progress) {
                            completion.progress(step, progress);
                          }
                        },
                        data));
              } else {
                completion.progress(Config.UPDATING_CONFIGURATION, 1);
                commitConfiguration(background, completion);
              }
            }};

          String existingVersion = this.firmwareVersion;
          if (existingVersion != null && existingVersion.length() != 0) {
            firmwareCompletion.complete(0, this.firmwareVersion);
          } else { // need to get the firmware version
            JSONObject deviceState = getDeviceConfigurationState();
            if (deviceState != null) {
              String storedVersion = deviceState.optString("firmware_version");
              if (storedVersion != null && storedVersion.length() != 0) {
                firmwareCompletion.complete(0, storedVersion);
                return;
              }
            }
            getPeripheralBeacon(this, null, new FirmwareVersionCompletion(this, firmwareCompletion));
          }
          return;
        }
      }

      // report the firmware version together with the device and server state
      if (firmwareVersion != null) {
        final String firmwareVersion = this.firmwareVersion;

        Completion completion2 = new Completion() { @Override
        public void completion(int errorCode) {
          if (errorCode == 0) { // unset properties, try again
            Beacon.this.firmwareVersion = null;
            commitConfiguration(background, completion);
          } else {
            completion.complete(errorCode);
          }
        }};

        JSONObject deviceState = getDeviceConfigurationState();
        JSONObject serverState = getServerConfigurationState();

        if (deviceState == null) {
          deviceState = new JSONObject();
        }

        // send the full state
        Utils.put(deviceState, "firmware_version", firmwareVersion);
        Utils.put(deviceState, "firmware_version", firmwareVersion);

        if (deviceState.optString("broadcast_protocol", null) == null && serverState != null) {
          Utils.put(deviceState, "broadcast_protocol", serverState.optString("broadcast_protocol", null));
        }

        sendConfiguration(
            new JSONObject(
                Config.mapOf("state", Config.mapOf("device", deviceState, "server", serverState))),
            completion2);
        return;
      }

      // update floorplan
      if (floorplanSet) {
        completion.progress(Config.UPDATING_FLOORPLAN, 0);
        final Floorplan floorplan = this.floorplan;
        final ImageMarker floorplanMarker = this.floorplanMarker;

        Completion completion2 = new Completion() { @Override public void completion(int errorCode) {
          if (errorCode == 0) {
            Beacon.this.floorplan = null;
            Beacon.this.floorplanMarker = null;
            Beacon.this.floorplanSet = false;
            completion.progress(Config.UPDATING_FLOORPLAN, 1);

            commitConfiguration(background, completion);
          } else {
            completion.complete(errorCode);
          }
        }};

        Map m;
        if (floorplan != null && floorplanMarker != null) {
          m = Config.mapOf(
              "id", floorplan.getIdentifier(),
              "x", Double.toString(floorplanMarker.x),
              "y", Double.toString(floorplanMarker.y));
        } else if (floorplan != null) {
          m = Config.mapOf("id", floorplan.getIdentifier());
        } else {
          m = Config.mapOf("id", "SWIRL_FORCE_NULL");
        }

        sendConfiguration(
            new JSONObject(Config.mapOf("floor_plan", m)),
            completion2);
        return;
      }

      if (nearImageState != null || farImageState != null) {
        // upload images
        completion.progress(Config.UPDATING_IMAGES, 0);
        uploadImages(new Completion()
        {
          @Override public void completion(int errorCode) {
            if (errorCode == 0) {
              Beacon.this.nearImageState = null;
              Beacon.this.farImageState = null;
              completion.progress(Config.UPDATING_IMAGES, 1);

              commitConfiguration(background, completion);
            } else {
              completion.complete(errorCode);
            }
          }
        });
        return;
      }

      completion.complete(0);
    }

    /**
     * @return The battery value from the beacon status, or 0.
     */
    public double getBattery() {
      return this.getObject("status", Utils.EMPTY_JSON).optDouble("battery", 0);
    }

    /**
     * @return The device part of the stored configuration state, or {@code null}.
     */
    public JSONObject getDeviceConfigurationState() {
      return this.getObject("state", Utils.EMPTY_JSON).optJSONObject("device");
    }

    /**
     * Retrieves the local image for the "far field" image.
     * Unlike {@link #getFarImage(Completion)}, this method never queries the server.
     *
     * @return A local image or {@code null}.
     */
    public Bitmap getFarImage() {
      return (farImageState != null) ? farImageState.bitmap : null;
    }

    /**
     * Retrieves an optional image to display when the beacon is detected from far away.
     *
     * @param completion Called with the error status code and the image.
     */
    public void getFarImage(final Completion completion) {
      if (farImageState != null) {
        completion.complete(0, (farImageState.bitmap != ImageState.unset)
            ? farImageState.bitmap
            : null);
      } else {
        final String imageId =
            this.getObject("far_image", Utils.EMPTY_JSON).optString("image", null);
        if (imageId == null) {
          completion.complete(0, null);
          return;
        } else if (imageCache.containsKey(imageId)) {
          completion.complete(0, imageCache.get(imageId));
          return;
        }

        API.getInstance().getImage(
            imageId,
            new API.ImageCompletion() { @Override
            public void completion(int errorCode, Bitmap result) {
              if (errorCode == 0 || errorCode == 200) {
                imageCache.put(imageId, result);
                errorCode = 0;
              }
              completion.complete(errorCode, result);
            }});
      }
    }

    /**
     * @return The image marker associated with the far image, describing the center of the
     * rendered image.
     */
    public ImageMarker getFarImageMarker() {
      if (farImageState != null) {
        return (farImageState.marker != ImageState.unset)
            ? farImageState.marker
            : null;
      }

      JSONObject o = this.getObject("far_image", Utils.EMPTY_JSON);
      return new ImageMarker(
          o.optDouble("marker_x", 0),
          o.optDouble("marker_y", 0),
          o.optDouble("marker_radius", 0));
    }

    /**
     * @return The firmware set for the next commit.
     */
    public Firmware getFirmware() {
      return this.firmware;
    }

    /**
     * @return The floor plan set for the next commit, or the stored one from the bound
     * location.
     */
    public Floorplan getFloorplan() {
      if (this.floorplan == null && boundLocation != null) {
        JSONObject o = this.getObject("floor_plan", Utils.EMPTY_JSON);
        return boundLocation.getFloorplan(o.optString("id", null));
      }

      return this.floorplan;
    }

    /**
     * @return The position of this beacon on its {@link #getFloorplan() Floorplan}.
     */
    public ImageMarker getFloorplanMarker() {
      if (this.floorplanMarker == null) {
        JSONObject o = this.getObject("floor_plan", Utils.EMPTY_JSON);
        return new ImageMarker(o.optDouble("x", 0), o.optDouble("y", 0));
      }

      return this.floorplanMarker;
    }

    /**
     * @return The location data.
     */
    @Override
    public Location getLocation() {
      if (this.location == null) {
        // bound config beacon, return it
        if (boundLocation != null) {
          return boundLocation;
        }

        JSONObject location = getObject("location");
        if (location != null) {
          return new Location(location);
        }
      }

      return this.location;
    }

    /**
     * @return The stored MAC address of the beacon.
     */
    public String getMacAddress() {
      return this.getString("mac_address");
    }

    /**
     * Retrieves the local image for the "near field" image.
     * Unlike {@link #getNearImage(Completion)}, this method never queries the server.
     *
     * @return A local image or {@code null}.
     */
    public Bitmap getNearImage() {
      return (nearImageState != null) ? nearImageState.bitmap : null;
    }

    /**
     * Retrieves an optional image to display when the beacon is detected nearby.
     *
     * @param completion Called with the error status code and the image.
     */
    public void getNearImage(final Completion completion) {
      if (nearImageState != null) {
        completion.complete(0, (nearImageState.bitmap != ImageState.unset)
            ? nearImageState.bitmap
            : null);
      } else {
        final String imageId =
            this.getObject("near_image", Utils.EMPTY_JSON).optString("image", null);
        if (imageId == null) {
          completion.complete(0, null);
          return;
        } else if (imageCache.containsKey(imageId)) {
          completion.complete(0, imageCache.get(imageId));
          return;
        }

        API.getInstance().getImage(
            imageId,
            new API.ImageCompletion() { @Override
            public void completion(int errorCode, Bitmap result) {
              if (errorCode == 0 || errorCode == 200) {
                imageCache.put(imageId, result);
                errorCode = 0;
              }
              completion.complete(errorCode, result);
            }});
      }
    }

    /**
     * @return The image marker associated with the near image, describing the center of the
     * rendered image.
     */
    public ImageMarker getNearImageMarker() {
      if (nearImageState != null) {
        return (nearImageState.marker != ImageState.unset)
            ? nearImageState.marker
            : null;
      }

      JSONObject o = this.getObject("near_image", Utils.EMPTY_JSON);
      return new ImageMarker(
          o.optDouble("marker_x", 0),
          o.optDouble("marker_y", 0),
          o.optDouble("marker_radius", 0));
    }

    /**
     * @return The placement data.
     */
    public Placement getPlacement() {
      if (this.placement == null) {
        JSONObject placement = getObject("placement");
        if (placement != null) {
          return new Placement(placement);
        }
      }

      return this.placement;
    }

    /**
     * @return The locally set server state, or the server part of the stored configuration
     * state.
     */
    public JSONObject getServerConfigurationState() {
      return serverState != null
          ? serverState
          : getObject("state", Utils.EMPTY_JSON).optJSONObject("server");
    }

    /**
     * Loads the Config API properties for this beacon into its local data map.
     *
     * @param completion Called with the error status code.
     */
    public void load(Completion completion) {
      Uri.Builder builder = new Uri.Builder()
          .scheme("https")
          .authority(API.getInstance().getConfigHost())
          .appendEncodedPath(String.format("/api/%s", getIdentifier()))
          .appendQueryParameter("partner_id", getPartner().getIdentifier());

      API.getInstance().makeRequest(
          builder.build().toString(),
          null,
          new API.Completion() { @Override public void completion(
              int errorCode,
              JSONObject response) {
            if (errorCode == 0) {
              // update our values with the server response
              Config.Beacon.this.setProperties(response);
            }

            completion.complete(errorCode);
          }});
    }

    /**
     * @return <code>true</code> if the server marks the beacon with
     * <code>requires_service</code> set to <code>"1"</code>.
     */
    public boolean needsUpdate() {
      return this
          .properties
          .optString("requires_service", "")
          .equals("1");
    }

    /**
     * Sets the "far field" image to upload on the next commit.
     *
     * @param bitmap A supplied bitmap, or {@code null} to remove the image.
     */
    public void setFarImage(Bitmap bitmap) {
      if (this.farImageState == null) {
        this.farImageState = new ImageState(bitmap, null);
      } else {
        this.farImageState.bitmap = bitmap;
      }
    }

    /**
     * Sets the marker of the "far field" image to send on the next commit.
     *
     * @param marker A supplied marker for the image, indicating the center of the image,
     * or {@code null} to remove the marker.
     */
    public void setFarImageMarker(ImageMarker marker) {
      if (this.farImageState == null) {
        this.farImageState = new ImageState(null, marker);
      } else {
        this.farImageState.marker = marker;
      }
    }

    /**
     * Sets the {@link Firmware} to send to the beacon on the next commit.
     *
     * @param firmware A supplied {@link Firmware}.
     */
    public void setFirmware(Firmware firmware) {
      this.firmware = firmware;
    }

    /**
     * Sets the {@link Floorplan} and the position on it to send on the next commit.
     *
     * @param floorplan A supplied {@link Floorplan}, or {@code null} to remove the
     * {@link Floorplan}.
     * @param floorplanMarker The position of the beacon on the floor plan.
     */
    public void setFloorplanLocation(Floorplan floorplan, ImageMarker floorplanMarker) {
      this.floorplan = floorplan;
      this.floorplanMarker = floorplanMarker;
      this.floorplanSet = true;
    }

    /**
     * Sets the {@link Location} to send on the next commit.
     *
     * @param location A supplied {@link Location}, or {@code null} to clear the location
     * and placement.
     */
    public void setLocation(Location location) {
      this.location = location;
      if (this.location == null) {
        this.locationCleared= true;
      }
    }

    /**
     * Sets the "near field" image to upload on the next commit.
     *
     * @param bitmap A supplied bitmap, or {@code null} to remove the image.
     */
    public void setNearImage(Bitmap bitmap) {
      if (this.nearImageState == null) {
        this.nearImageState = new ImageState(bitmap, null);
      } else {
        this.nearImageState.bitmap = bitmap;
      }
    }

    /**
     * Sets the marker of the "near field" image to send on the next commit.
     *
     * @param marker A supplied marker for the image, indicating the center of the image.
     */
    public void setNearImageMarker(ImageMarker marker) {
      if (this.nearImageState == null) {
        this.nearImageState = new ImageState(null, marker);
      } else {
        this.nearImageState.marker = marker;
      }
    }

    /**
     * Sets the {@link Placement} to send on the next commit.
     *
     * @param placement A supplied {@link Placement}, or {@code null} to clear the location
     * and placement.
     */
    public void setPlacement(Placement placement) {
      this.placement = placement;
      if (this.placement == null) {
        this.locationCleared = true;
      }
    }

    /**
     * Sets the server state to send on the next commit.
     */
    public void setServerConfigurationState(JSONObject state) {
      this.serverState = state;
    }

    @Override public String toString() {
      return String.format(
          "Config.Beacon: identifier=%s, serial=%s",
          getIdentifier(),
          getSerial());
    }
  }

  /**
   * Class data map holding configurable properties of a beacon location.
   */
  public static class Location extends com.briveto.Location {
    ArrayList<Beacon> beacons = null;
    ArrayList<Floorplan> floorplans = null;

    public Location(JSONObject properties) {
      super(properties, null);
    }

    /**
     * Registers a beacon at this location. A beacon with an identifier is moved to this
     * location, if it belongs to the same partner. Otherwise the beacon is read over GATT and
     * created on the server through the handler of its manufacturer.
     *
     * <br>
     * The {@code placement} parameter is only submitted to the server
     * if it is <i>non-null</i>.
     *
     * @param c Called with the error status code and the new {@link Beacon}.
     */
    public void createBeacon(
        final com.briveto.Beacon beacon,
        final Placement placement,
        final Completion c) {
      if (beacon.getIdentifier() == null) { // create from local!
        Beacon.getPeripheralBeacon(beacon, null, new Completion() { @Override
        public void completion(
            final int errorCode,
            final Object result) {
          if (errorCode != 0) {
            c.complete(errorCode);
            return;
          }

          final com.briveto.Beacon beacon2 = (com.briveto.Beacon)result;
          final BluetoothGattCharacteristic nameCharacteristic = beacon2.getPeripheral().getCharacteristic(
              "180A.2A29");
          final String manufacturer = (nameCharacteristic != null) ? nameCharacteristic.getStringValue(0) : null;

          final BeaconHandler handler = Config.beaconHandlerForManufacturer (manufacturer);
          if (handler == null) {
            c.complete(-0xb);
            return;
          }

          JSONObject body = handler.bodyForCreateBeacon(beacon2);
          if (body == null) {
            c.complete(-0xc);
            return;
          }

          Utils.put(body, "manufacturer", manufacturer);

          if (placement != null) {
            Utils.put(body, "location", Utils.put(new JSONObject(), "id", getIdentifier()));
            Utils.put(body, "placement", Utils.put(new JSONObject(), "id", placement.getIdentifier()));
          }

          Uri.Builder builder = new Uri.Builder()
              .scheme("https")
              .authority(API.getInstance().getConfigHost())
              .appendEncodedPath(
                  String.format(
                      "/api/%s/beacons/create",
                      getIdentifier()))
              .appendQueryParameter("partner_id", getPartnerIdentifier());

          API.getInstance().makeRequest(
              builder.build().toString(),
              body,
              new API.Completion() { @Override public void completion(
                  final int errorCode,
                  JSONObject response) {
                if (errorCode == 0 && response != null) {
                  final Beacon configBeacon = new Beacon(Location.this, response);
                  Location.this.beacons.add(configBeacon);

                  // reload props
                  if (beacon.getIdentifier() == null) {
                    beacon.setProperties(response);
                  }

                  // run post-process
                  handler.postCreateBeacon(configBeacon, beacon2, new Completion() { @Override
                  public void completion(int errorCode2) {
                    c.complete(errorCode2, configBeacon);
                  }});
                } else {
                  c.complete(errorCode);
                }
              }});
        }});
     } else {
        if (!beacon.getPartner().getIdentifier().equals(getPartnerIdentifier())) {
          c.complete(-9);
          return;
        }

        final String locationId = beacon.getLocation().getIdentifier();

        Beacon b = null;
        Map m = Config.mapOf(
            "id", beacon.getIdentifier(),
            "partner", Config.mapOf("id", beacon.getPartner().getIdentifier()));

        JSONObject beaconMap = new JSONObject(m);
        b = new Beacon(this, beaconMap);

        m = Config.mapOf();
        if (placement != null) {
          m.put("location", Config.mapOf("id", getIdentifier()));
          m.put("placement", Config.mapOf("id", placement.getIdentifier()));
        }

        JSONObject body = new JSONObject(m);
        final Beacon b0 = b;
        b.sendConfiguration(body, new Completion() { @Override public void completion(int errorCode) {
          if (errorCode == 0 && !getIdentifier().equals(locationId)) {
            beacons.add(b0);
          }

          c.complete(errorCode, b0);
        }});
     }
    }

    /**
     * Retrieves a member beacon that is registered in the location context.
     *
     * @param identifier The identifier to search for. This is intended to match the
     * <i>database primary key</i> of the beacon record.
     *
     * @return The beacon matching the specified field, or {@code null} if none found.
     */
    public Beacon findBeaconByIdentifier(String identifier) {
      for (Beacon b : beacons) {
        if (b.getIdentifier().equals(identifier)) {
          return b;
        }
      }
      return null;
    }

    /**
     * Retrieves a member beacon that is registered in the location context. This method performs
     * a case-insensitive string match.
     *
     * @param serial The serial number to search for.
     *
     * @return The beacon matching the specified field, or {@code null} if none found.
     */
    public Beacon findBeaconBySerial(String serial) {
      for (Beacon b : beacons) {
        if (b.getSerial().equalsIgnoreCase(serial)) {
          return b;
        }
      }
      return null;
    }

    /**
     * @return The human-readable address description associated with this location.
     */
    public String getAddressDescription() {
      return this.getString("full_address");
    }

    /**
     * @return The beacon data for this location. Requires a prior call to
     * {@link #loadBeacons(Completion)}.
     */
    public ArrayList<Beacon> getBeacons() {
      return this.beacons;
    }

    /**
     * Finds a floor plan of this location.
     *
     * @param identifier The identifier to search for. This is intended to match the
     * <i>database primary key</i> of the Floorplan record.
     *
     * @return The Floorplan data for this specified key, if any exists, or {@code null}.
     */
    public Floorplan getFloorplan(String identifier) {
      ArrayList<Floorplan> floorplans = getFloorplans();
      for (int i = 0; i < floorplans.size(); i++) {
        Floorplan floorplan = floorplans.get(i);
        if (floorplan.getIdentifier().equals(identifier)) {
          return floorplan;
        }
      }
      return null;
    }

    /**
     * Builds the floor plans of this location from its properties on first use and caches them.
     *
     * @return The Floorplan data of this location, possibly empty.
     */
    public ArrayList<Floorplan> getFloorplans() {
      if (floorplans == null) {
        floorplans = new ArrayList<>();

        JSONArray floorplanList = properties.optJSONArray("floorplans");
        if (floorplanList != null) {
          for (int i = 0; i < floorplanList.length(); i++) {
            floorplans.add(new Floorplan(this, (JSONObject)floorplanList.opt(i)));
          }
        }
      }
      return floorplans;
    }

    /**
     * @return The location name.
     */
    public String getLocationName() {
      return this.getString("location_name", null);
    }

    /**
     * @return The partner identifier.
     */
    public String getPartnerIdentifier() {
      return this.getString("partner_id", null);
    }

    /**
     * Performs a cascading load of all cached properties for this class.
     */
    public void load(Completion completion) {
      loadBeacons(completion);
    }

    /**
     * Loads the beacons for the location context.
     *
     * @param completion Called with the error status code.
     */
    public void loadBeacons(Completion completion) {
      Uri.Builder builder = new Uri.Builder()
          .scheme("https")
          .authority(API.getInstance().getConfigHost())
          .appendEncodedPath(String.format("/api/%s/beacons", getIdentifier()))
          .appendQueryParameter("partner_id", getPartnerIdentifier());

      final Location location = this;
      API.getInstance().makeRequest(
          builder.build().toString(),
          null,
          new API.Completion() { @Override public void completion(
              int errorCode,
              JSONObject response) {
            Location.this.beacons = new ArrayList<Beacon>();
            if (errorCode == 0) {
              JSONArray beaconList = response.optJSONArray("data");
              if (beaconList != null) {
                for (int i = 0; i < beaconList.length(); i++) {
                  Location.this.beacons.add(new Beacon(location, (JSONObject)beaconList.opt(i)));
                }
              }
            }

            completion.complete(errorCode);
          }});
    }
  }

  /**
   * The Config.Partner class represents a partner registered in the configuration service.
   */
  public static class Partner extends SObject {
    private ArrayList<Location> locations;
    private ArrayList<Placement> placements;

    public Partner(JSONObject properties) {
      super(properties);
    }

    public String getAccessCode() {
      return this.getString("external_access_code");
    }

    /**
     * @return The locations for this partner. Requires a prior call to
     * {@link #loadLocations(JSONObject, Completion)}.
     */
    public ArrayList<Location> getLocations() {
      return locations;
    }

    /**
     * @return The placements available for this partner. Requires a prior call to
     * {@link #loadPlacements(Completion)}.
     */
    public ArrayList<Placement> getPlacements() {
      return placements;
    }

    /**
     * @return <code>true</code> if the account is marked <code>active</code>.
     */
    public boolean isActive() {
      return this.getString("account_status").equals("active");
    }

    /**
     * Performs a cascading load of all cached properties for this class.
     */
    public void load(final Completion completion) {
      loadPlacements(new Completion() { @Override public void completion(int errorCode) {
        if (errorCode == 0) {
          loadLocations(null, completion);
        } else {
          completion.complete(errorCode);
        }
      }});
    }

    /**
     * Loads the locations of this partner, ordered by distance.
     *
     * @param options Optional additional query parameters, or {@code null}.
     *
     * @param completion Called with the error status code.
     */
    public void loadLocations(JSONObject options, Completion completion) {
      Uri.Builder builder = new Uri.Builder()
          .scheme("https")
          .authority(API.getInstance().getConfigHost())
          .appendEncodedPath(String.format("/api/%s/locations", getIdentifier()))
          .appendQueryParameter("latitude", API.getInstance().getLatitude())
          .appendQueryParameter("longitude", API.getInstance().getLongitude())
          .appendQueryParameter("related", "floorplans")
          .appendQueryParameter("order", "distance asc");

      Utils.appendQueryParameters(builder, options);

      API.getInstance().makeRequest(
          builder.build().toString(),
          null,
          new API.Completion() { @Override public void completion(
              int errorCode,
              JSONObject response) {
            Partner.this.locations = new ArrayList<Location>();
            if (errorCode == 0) {
              JSONArray locationList = response.optJSONArray("data");
              if (locationList != null) {
                for (int i = 0; i < locationList.length(); i++) {
                  Partner.this.locations.add(new Location((JSONObject)locationList.opt(i)));
                }
              }
            }

            completion.complete(errorCode);
          }});
    }

    /**
     * Loads the placements available for this partner.
     */
    public void loadPlacements(Completion completion) {
      Uri.Builder builder = new Uri.Builder()
          .scheme("https")
          .authority(API.getInstance().getConfigHost())
          .appendEncodedPath(String.format("/api/%s/beacon_placements", getIdentifier()));

      API.getInstance().makeRequest(
          builder.build().toString(),
          null,
          new API.Completion() { @Override public void completion(
              int errorCode,
              JSONObject response) {
            Partner.this.placements = new ArrayList<Placement>();
            if (errorCode == 0) {
              JSONArray placementList = response.optJSONArray("data");
              if (placementList != null) {
                for (int i = 0; i < placementList.length(); i++) {
                  Partner.this.placements.add(new Placement((JSONObject)placementList.opt(i)));
                }
              }
            }

            completion.complete(errorCode);
          }});
    }
  }

  /**
   * A firmware image listed by the configuration service, which can be downloaded and sent
   * to a beacon.
   */
  public static class Firmware extends SObject {
    // key for decrypting downloaded firmware images (placeholder value)
    private static final byte[] decryptionKey = new byte[] {0, 0, 0, 0, 0, 0, 0, 0
        , 0, 0, 0, 0, 0, 0, 0, 0};

    private static ArrayList<Firmware> cachedVersions = null;
    private short lastBlock;
    public byte[] data;

    byte[]  blockPayload(int block) {
      byte[] payload = new byte[18];
      payload[0] = (byte)(block & 0xff);
      payload[1] = (byte)((block >> 8) & 0xff);
      java.lang.System.arraycopy(data, block * 16, payload, 2, 16);
      return payload;
    }

    /**
     * Fetches all firmware versions, caching them after the first successful request.
     *
     * @param completion Called with the error status code and the list of {@link Firmware}.
     */
    public static void getAllVersions(Completion completion) {
      ArrayList<Firmware> versions = cachedVersions;
      if (versions == null) {
        Uri.Builder builder = new Uri.Builder()
            .scheme("https")
            .authority(API.getInstance().getConfigHost())
            .appendEncodedPath("/api/firmware");

        API.getInstance().makeRequest(
            builder.build().toString(),
            null,
            new API.Completion() { @Override public void completion(int errorCode, JSONObject response) {
              if (errorCode == 0) {
                JSONArray versionList = response.optJSONArray("data");
                if (versionList != null) {
                  Firmware.cachedVersions = new ArrayList<Firmware>();
                  for (int i = 0; i < versionList.length(); i++) {
                    Firmware.cachedVersions.add(new Firmware((JSONObject)versionList.opt(i)));
                  }
                }
              }
              completion.complete(errorCode, Firmware.cachedVersions);
            }});
        return;
      }

      completion.complete(0, versions);
    }

    /**
     * Finds the {@link Firmware} with the highest version number that matches
     * <code>manufacturer</code> and <code>model</code>.
     *
     * @param manufacturer Manufacturer name.
     * @param model Device model.
     *
     * @param completion Called with the latest {@link Firmware}, or with -2 if none was found.
     */
    public static void getLatestVersion(
        String manufacturer,
        String model,
        Completion completion) {
      getVersions(manufacturer, model, new Completion() { @Override public void completion(int errorCode, Object result) {
        ArrayList<Firmware> foundVersions = (ArrayList<Firmware>)result;
        if (errorCode == 0 && foundVersions != null && foundVersions.size() > 0) {
          Firmware foundLatestVersion = null;
          for (Firmware version : foundVersions) {
            if (foundLatestVersion == null || version.getVersionNum() > foundLatestVersion.getVersionNum()) {
              foundLatestVersion = version;
            }
          }

          completion.complete(0, foundLatestVersion);
        } else {
          completion.complete(-2);
        }
      }});
    }

    /**
     * Convenience method to fetch all versions for a manufacturer and model. This method
     * hydrates the cached versions array if unavailable.
     *
     * @param manufacturer Manufacturer name, compared ignoring case.
     * @param model Device model, compared ignoring case.
     *
     * @param completion Called with the error status code and the matching versions.
     */
    public static void getVersions(
        final String manufacturer,
        final String model,
        final Completion completion) {
      getAllVersions(new Completion() { @Override public void completion(int errorCode, Object result) {
        if (errorCode == 0) {
          ArrayList<Firmware> versions = new ArrayList<Firmware>();
          ArrayList<Firmware> allVersions = (ArrayList<Firmware>)result;

          for (Firmware version : allVersions) {
            if (version.getManufacturer().equalsIgnoreCase(manufacturer) && version
                .getModel()
                .equalsIgnoreCase(model)) {
              versions.add(version);
            }
          }

          completion.complete(0, versions);
        } else {
          completion.complete(errorCode);
        }
      }});
    }

    public Firmware(JSONObject properties) {
      super(properties);
    }

    /**
     * Sends the firmware to the peripheral in 16-byte blocks, each requested by a
     * notification on FFC0.FFC2.
     */
    public void download(final Peripheral peripheral, final Completion completion) {
      peripheral.requestMtu(92);
      peripheral.setCharacteristicNotification(
          "FFC0.FFC2",
          true,
          new Completion() { @Override
          public void completion(int errorCode, Object characteristicObject) {
            if (errorCode != 0) {
              completion.complete(errorCode);
              return;
            }

            byte[] data = ((BluetoothGattCharacteristic)characteristicObject).getValue();
            if (data == null) {
              return;
            }

            short block = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
            if (block < 0 || block > (getBlockCount() - 1)) {
              completion.complete(-5);
            } else { // forward more data
              if (block == lastBlock + 1) {
                if (block < getBlockCount() - 1) {
                  peripheral.writeCharacteristic(
                      "FFC0.FFC2",
                      blockPayload(block),  // send the subsequent block
                      Utils.seconds(10L),
                      null); // proceed without blocking

                  completion.progress(Config.UPDATING_FIRMWARE, (double)block / (double)getBlockCount());

                  lastBlock = block;
                } else {
                  // last block: stop notifications, write it and disconnect
                  peripheral.setCharacteristicNotification(
                      "FFC0.FFC2",
                      false,
                      null,
                      new Completion() { @Override
                      public void completion(int errorCode) {
                        if (errorCode == 0) {
                          peripheral.writeCharacteristic(
                              "FFC0.FFC2",
                              blockPayload(block),
                              Utils.seconds(10L),
                              new Completion() { @Override public void completion(int errorCode) {
                                peripheral.disconnectAndWait(
                                    Utils.seconds(1L),
                                    new Completion() { @Override public void completion() {
                                      completion.complete(errorCode);
                                    }});
                              }});
                        } else {
                          completion.complete(errorCode);
                        }
                      }});
                }
              }
            }
          }}, new Completion() { @Override public void completion(int errorCode) {
            if (errorCode == 0) {
              lastBlock = -1;
              peripheral.writeCharacteristic(
                  "FFC0.FFC1",
                  Arrays.copyOfRange(data, 4, 16),
                  Utils.seconds(15L),
                  null); // proceed without blocking
            } else {
              completion.complete(errorCode);
            }
          }});
    }

    public int getBlockCount() {
      return data.length / 16;
    }

    /**
     * @return The name of the manufacturer registered for this firmware.
     */
    public String getManufacturer() {
      return this.getString("manufacturer");
    }

    /**
     * @return The name of the model the firmware is configured to target.
     */
    public String getModel() {
      return this.getString("model");
    }

    @Override public String getName() {
      return String.format("%s-%s-v%s", getManufacturer(), getModel(), getVersion());
    }

    /**
     * @return The version number string.
     */
    public String getVersion() {
      return this.getString("version");
    }

    public double getVersionNum() {
      return Double.parseDouble(this.getVersion());
    }

    /**
     * Downloads and decrypts the firmware data unless it is already loaded.
     */
    public void load(Completion completion) {
      if (data == null) {
        Uri.Builder builder = new Uri.Builder()
            .scheme("https")
            .authority(API.getInstance().getConfigHost())
            .appendEncodedPath(String.format("/api/%s", getIdentifier()));

        API.getInstance().dataRequest(builder.build().toString(),
            null,
            new API.DataCompletion() { @Override public void completion(int errorCode, byte[] bytes) {
              if (errorCode == 0 || errorCode == 200) {
                // the first 16 bytes are the IV, the last 16 bytes are dropped
                data = Utils.decrypt(
                    Arrays.copyOfRange(bytes, 16, bytes.length - 16),
                    decryptionKey,
                    Arrays.copyOfRange(bytes, 0, 16));
                errorCode = 0;
              }

              completion.complete(errorCode);
            }});
        return;
      }

      completion.complete(0);
    }
  }

  /**
   * A floorplan image of a location, on which beacons are positioned.
   */
  public static class Floorplan extends SObject {
    private Bitmap image = null;
    private Location location;

    public Floorplan(Location location, JSONObject properties) {
      super(properties);

      this.location = location;
    }

    /**
     * @return The height of the floor plan render.
     */
    public int getHeight() {
      return this.getInt("height", 0);
    }

    /**
     * Extracts the cached image, if an image was previously obtained through
     * {@link #getImage(Completion)}.
     *
     * @return The loaded image, or {@code null}
     */
    public Bitmap getImage() {
      return this.image;
    }

    /**
     * Extracts the image, possibly requiring a network request. If a prior call was made
     * to this method that caused the image to load properly, it will be returned to the caller.
     *
     * @param completion Called with the error status code and the image.
     */
    public void getImage(final Completion completion) {
      if (this.image == null) {
        API.getInstance().getImage(
            getString("image_id", null),
            new API.ImageCompletion() { @Override
            public void completion(int errorCode, Bitmap result) {
              if (errorCode == 0 || errorCode == 200) {
                Floorplan.this.image = result;
                errorCode = 0;
              }
              completion.complete(errorCode, Floorplan.this.image);
            }});
        return;
      }

      completion.complete(0, this.image);
    }

    /**
     * @return The location that this floorplan is associated to.
     */
    public Location getLocation() {
      return this.location;
    }

    /**
     * @return The width of the floor plan render.
     */
    public int getWidth() {
      return this.getInt("width", 0);
    }
  }

  /**
   * A point with an optional radius on an image, such as the center of a beacon image or the
   * position of a beacon on a floor plan.
   */
  public static class ImageMarker {
    /**
     * The center x position of the image
     */
    public double x;
    /**
     * The center y position of the image
     */
    public double y;
    /**
     * The radius from the center of the image
     */
    public double radius;

    public ImageMarker(double x, double y) {
      this(x, y, 0);
    }

    public ImageMarker(double x, double y, double radius) {
      this.x = x;
      this.y = y;
      this.radius = radius;
    }
  }

  /**
   * A <code>User</code> represents an identifiable entity that maps to the capabilities of
   * a beacon configuration operator.
   */
  public static class User extends SObject {
    public static final String ROLE_BEACON_MANAGER_READ = "Partner_BeaconManager_Read";
    public static final String ROLE_BEACON_MANAGER_WRITE = "Partner_BeaconManager_Write";
    private ArrayList<Partner> partners;

    public User(JSONObject properties) {
      super(properties);
    }

    private JSONObject getMe() {
      return this.getObject("me", Utils.EMPTY_JSON);
    }

    /**
     * The login routine for users wishing to authenticate with the configuration service.
     * On success the user's partners are loaded before the completion is called.
     *
     * @param email The user's e-mail address.
     * @param password The user's password.
     * @param completion Called with the error status code and the {@link User}.
     */
    public static void login(final String email, final String password, final Completion completion) {
      Uri.Builder builder = new Uri.Builder()
          .scheme("https")
          .authority(API.getInstance().getConfigHost())
          .appendEncodedPath("/api/account/login")
          .appendQueryParameter("type", "swirl")
          .appendQueryParameter("application_identifier", AppInfo.getApplicationIdentifier())
          .appendQueryParameter("application_version", AppInfo.getApplicationVersion())
          .appendQueryParameter("email", email)
          .appendQueryParameter("password", password)
          .appendQueryParameter("related", "security");

      API.getInstance().makeRequest(
          builder.build().toString(),
          null,
          new API.Completion() { @Override public void completion(
              int errorCode,
              JSONObject userData) {
            if (errorCode == 0) {
              final User user = new User(userData);
              user.load(new Completion() { @Override public void completion(int errorCode) {
                completion.complete(errorCode, user);
              }});
            } else {
              completion.complete(errorCode);
            }
          }});
    }

    public List<String> getPartnerRoles(Partner partner) {
      JSONObject securityMap = this.getMe().optJSONObject("security");
      if (securityMap != null) {
        JSONObject partnerMap = securityMap.optJSONObject(partner.getIdentifier());
        if (partnerMap != null) {
          JSONArray roles = partnerMap.optJSONArray("roles");
          if (roles != null) {
            return Arrays.asList(Utils.toStringArray(roles));
          }
        }
      }

      return null;
    }

    /**
     * Filters the partners loaded by {@link #loadPartners(Completion)}.
     *
     * @param roles The roles a partner must all be assigned.
     *
     * @return A filtered list of {@link Partner} instances.
     */
    public ArrayList<Partner> getPartnersWithRoles(String[] roles) {
      ArrayList<Partner> partnersWithRoles = new ArrayList<Partner>();
      for (int i = 0; i < partners.size(); i++) {
        Partner partner = partners.get(i);
        if (hasPartnerRoles(partner, roles)) {
          partnersWithRoles.add(partner);
        }
      }
      return partnersWithRoles;
    }

    /**
     * Determines if the user is assigned all of the roles specified for the partner.
     *
     * @param partner A supplied partner.
     * @param roles The roles to test.
     *
     * @return <code>true</code> if the user is an admin, no roles are given, or the user is
     * assigned all of the roles, otherwise <code>false</code>.
     */
    public boolean hasPartnerRoles(Partner partner, String[] roles) {
      if (isAdmin() || roles == null) {
        return true;
      } else {
        List<String> userRoles = getPartnerRoles(partner);
        if (userRoles != null) {
          for (int i = 0; i < roles.length; i++) {
            if (!userRoles.contains(roles[i])) {
              return false;
            }
          }
          return true;
        }
      }
      return false;
    }

    public boolean isAdmin() {
      return this
          .getMe()
          .optString("super_role")
          .equals("Admin");
    }

    public void load(Completion completion) {
      loadPartners(completion);
    }

    /**
     * Queries all active partners the user is related to from the configuration service.
     *
     * @param completion Called with the error status code.
     */
    public void loadPartners(final Completion completion) {
      Uri.Builder builder = new Uri.Builder()
          .scheme("https")
          .authority(API.getInstance().getConfigHost())
          .appendEncodedPath(
              this.isAdmin() ? "/api/partners?order=name%20asc&retailer=1" : "/api/me/partners?retailer=1");

      API.getInstance().makeRequest(
          builder.build().toString(),
          null,
          new API.Completion() { @Override public void completion(
              int errorCode,
              JSONObject json) {
            User.this.partners = new ArrayList<Partner>();
            if (errorCode == 0) {
              JSONArray partnerList = json.optJSONArray("data");
              if (partnerList != null) {
                for (int i = 0; i < partnerList.length(); i++) {
                  Partner partner = new Partner((JSONObject)partnerList.opt(i));
                  if (partner.isActive()) {
                    User.this.partners.add(partner);
                  }
                }
              }
            }

            completion.complete(errorCode);
          }});
    }
  }

  public static class BeaconConfiguration extends SObject {
    public static JSONObject metadata;

    public BeaconConfiguration(JSONObject properties) {
      super(properties);
    }

    /**
     * Convenience method to download pre-configured beacon data from the configuration service.
     *
     * @param completion Called with the error status code and, when data was returned, the list
     * of configurations.
     */
    public static void getConfigurations(
        final Partner partner,
        final Completion completion) {
      Uri.Builder builder = new Uri.Builder()
          .scheme("https")
          .authority(API.getInstance().getConfigHost())
          .appendEncodedPath(
              String.format("/api/%s/beacon_configs", partner.getIdentifier()));

      API.getInstance().makeRequest(
          builder.build().toString(),
          null,
          new API.Completion() { @Override
          public void completion(int errorCode, JSONObject resp) {
            ArrayList<BeaconConfiguration> configs = new ArrayList<BeaconConfiguration>();
            if (errorCode == 0) {
              JSONArray dataArray = resp.optJSONArray("data");
              if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                  JSONObject beaconConfigMap = dataArray.optJSONObject(i);
                  if (beaconConfigMap != null) {
                    configs.add(new BeaconConfiguration (beaconConfigMap));
                  }
                }
                completion.complete(errorCode, configs);
                return;
              }
            }

            completion.complete(errorCode);
          }});
    }
  }
}
