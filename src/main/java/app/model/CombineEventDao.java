/*
 * Access contract for stored TrackingParams rows, which CombineEventDaoImpl carries out against
 * the `TrackingParams` table.
 */
package app.model;

import java.util.List;

public interface CombineEventDao {
    void insert(TrackingParams trackingParams);

    void update(TrackingParams trackingParams);

    void delete(List<TrackingParams> trackingParams);

    List<TrackingParams> getByLevel(int level);

    TrackingParams findByName(String name);

    List<TrackingParams> getActive();
}
